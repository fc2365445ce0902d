/**
 * Callback through which a finished ParachuteMan passes itself back with a value.
 */
public interface ParaManListner {
	public void addParaMan(ParachuteMan man, int x);
}
