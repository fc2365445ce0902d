/*
 * Full-screen canvas shared by menu and game: mode 0 sends painting and input to the menu, mode 1
 * to the game, and MPMidlet sets the mode to switch screens.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas{
	byte mode; //0==menu, 1==game
	MainMenu menu;
	MPCanvas game;
	public MainCanvas(){
		setFullScreenMode(true);
		mode = 0;
	}


	/**
	 * Nothing is drawn while the target for the current mode is still unset.
	 */
	public void paint(Graphics g){
		if(mode == 0 && menu != null)
			menu.paint(g);
		else if(mode == 1 && game != null)
			game.paint(g);

	}

	protected void pointerDragged(int x, int y) {
		if(mode==0)
			menu.pointerDragged(x,y);
		else
			game.pointerDragged(x,y);
	}

	protected void pointerPressed(int x, int y) {
		if(mode==0)
			menu.pointerPressed(x,y);
		else
			game.pointerPressed(x,y);
	}

	protected void pointerReleased(int x, int y) {
		if(mode==0)
			menu.pointerReleased(x,y);
		else
			game.pointerReleased(x,y);
	}

	protected void keyPressed(int keyCode) {
		if(mode==0)
			menu.keyPressed(keyCode);
		else
			game.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		if(mode==0)
			menu.keyReleased(keyCode);
		else
			game.keyReleased(keyCode);
	}

	/**
	 * Key repeats reach only the game; in menu mode they are dropped.
	 */
	protected void keyRepeated(int keyCode) {
		if(mode==1)
			game.keyRepeated(keyCode);
	}

	protected void sizeChanged(int w, int h) {
		// The host may call this before startApp has built the menu.
		if(menu != null)
			menu.sizeChanged(w,h);
		if(game != null)
			game.sizeChanged(w,h);
	}

	/**
	 * Visibility changes are passed on only in game mode.
	 */
	protected void showNotify() {
		if(mode==1)
			game.showNotify();
	}

	protected void hideNotify() {
		if(mode==1)
			game.hideNotify();
	}

}
