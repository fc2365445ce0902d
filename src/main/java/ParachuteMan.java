/**
 * Tracks one falling figure. setPosition launches it with a speed chosen by type and level: 5 for
 * type above 1, otherwise 2, plus 0 or 1 from level 3 on. Each fly call moves it down and cycles
 * its frames. sit switches it to a sitting animation at y 325 starting at frame 10. Two ticks
 * later the frame passes 11, and it reports itself through the listener and hides. Falling past y
 * 360 also hides it.
 */
public class ParachuteMan {
	int x, y, frame;
	boolean visible = false;
	boolean canSit = true;
	boolean isAlive = false;
	ParaManListner listner;
	byte type = 0,speed;

	public ParachuteMan(ParaManListner listner) {
		frame = 0;
		x = 0;
		y = 0;
		this.listner = listner;
		visible = false;
		isAlive = false;
	}

	public void fly(int count, int time) {
		count = type > 1 ? 5 : 9;
		if (canSit) {
			y = 325;
			frame++;
			if(frame>11){
				
				listner.addParaMan(this, 1);
						visible =false;
			}
		} else {
			if (time % 3 == 0) {
				frame = (frame + 1) % count;
			}

			y += speed;
			if (x < 150) {
				x = 100;
			} else if (x > 600) {
				x -= 1;
			}
			if (y > 360) {
				visible = false;
			}
		}
	}

	public void sit(int count, int time) {
		
		if (!canSit) {
			canSit = true;
			frame = 10;
		} else {
			fly(count, time);
		}
	}

	public boolean collideWithBoat(int bx, int by, int bw, int bh) {

		return y > by && y < by + bh && x > bx && x < bx + bw;
	}

	public void setPosition(int x, int y,byte type,int level) {
		frame = 0;
		visible = true;
		this.x = x;
		this.y = y;
		canSit = false;
		isAlive = true;
		this.type =type;
		if(level<3){
			speed = (byte) (type>1?5:2);
		}else{
			speed = (byte) ((type>1?5:2)+System.currentTimeMillis() % 2);
		}
	}
}
