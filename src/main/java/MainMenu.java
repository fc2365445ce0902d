/*
 * Drives the screens shown before play. A background thread ticks about every 100 ms through a
 * logo screen and a splash screen. Partway through the splash it builds the game canvas, and then
 * it settles on the main menu. reset switches MODE and prepares each screen's strings, positions
 * and images, and paint draws whichever screen MODE names. The key and pointer handlers move
 * selectIndex or settingIndex and call selection, which hands control to the midlet. tx and ty
 * place a fixed 640 by 360 layout on the real canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the logo, splash and menu screens on its own thread; MODE holds one of the byte constants
 * below and picks what paint and the key handlers do.
 */
public class MainMenu implements Runnable {

	/**
	 * Mode codes stored in MODE; being final with constant values, they can serve as switch case
	 * labels.
	 */
	private final byte LOGO = 0;
	private final byte SPLASH = 1;
	public final byte MENU = 2;
	private final byte SETTINGS = 3;
	private final byte HELP = 4;
	private final byte ABOUT = 5;
	private String status = "Loading...";
	public MPMidlet midlet;
	Font gameFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
			Font.SIZE_SMALL);
	Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	int fontHeight = gameFont.getHeight();
	public boolean isContinue = false;
	public int MODE = 0;
	public Thread menuThread;
	public Image button;
	public Image menuStr;
	public Image logo;
	public Image splash;
	public int gameWidth = 640;// Defines width of the menu Screen in Pixels
	public int gameHeight = 360;// Defines height of the menu Screen in Pixels
	public int tx;// Defines how much space exists on each side of phone view
	// screen.
	public int ty;// Defines how much space exists on each side of phone view
	// screen.
	public byte selectIndex = 0; // Defines position of current menu item.
	public byte settingIndex = 0;// Defines position of current settings item.
	public byte noOfItem = 0;// Defines no of items in current menu screen.
	public int originY;// Defines starting Y Position for menu item.
	public String[] menuString;
	/**
	 * Each even index holds a normal image and the next odd index its highlighted one. Pairs 0 to
	 * 5 are the main menu entries in display order, 6 and 7 are sound off and on, and 8 and 9 are
	 * vibration off and on.
	 */
	Image[] imgMenuText;
	Image[] imgMenuTitle;
	Image imgMenuChar;
	Image imgBg;
	Image imgHelpTxt;
	Image[] imgArrow;
	/**
	 * Set by pointer presses (and by drags on the settings screen) and cleared on release; paint
	 * shows a highlighted image only while it is true, so key navigation alone never highlights.
	 */
	boolean isPressed = false;
	MainCanvas canvas;
	boolean isPaused = false;
	/**
	 * Row spacing shared by paint and all three pointer handlers, so hit areas stay aligned with
	 * the drawn menu rows.
	 */
	int y_gap = 55;
	/**
	 * Last pointer y on the help screen, used to turn each drag into a scroll delta.
	 */
	int startY = 0;
	/**
	 * Scroll offset of the help text, kept between 0 and 157 by pointerDragged.
	 */
	int dragY = 0;

	public MainMenu(MPMidlet midlet, MainCanvas canvas, boolean isContinue) {
		this.midlet = midlet;
		this.isContinue = isContinue;
		this.canvas = canvas;
		reset(LOGO);
		// All image loads share one try block, so a failure stops loading at that point and only
		// prints a message.
		try {
			logo = Image.createImage("/logo.png");
			splash = Image.createImage("/splash.png");
			imgMenuText = new Image[20];
			imgMenuText[0] = Image.createImage("/continue_n.png");
			imgMenuText[1] = Image.createImage("/continue_h.png");
			imgMenuText[2] = Image.createImage("/newgame_n.png");
			imgMenuText[3] = Image.createImage("/newgame_h.png");
			imgMenuText[4] = Image.createImage("/options_n.png");
			imgMenuText[5] = Image.createImage("/options_h.png");
			imgMenuText[6] = Image.createImage("/help_n.png");
			imgMenuText[7] = Image.createImage("/help_h.png");
			imgMenuText[8] = Image.createImage("/about_n.png");
			imgMenuText[9] = Image.createImage("/about_h.png");
			imgMenuText[10] = Image.createImage("/exit_n.png");
			imgMenuText[11] = Image.createImage("/exit_h.png");
			imgMenuText[12] = Image.createImage("/soundoff_n.png");
			imgMenuText[13] = Image.createImage("/soundoff_h.png");
			imgMenuText[14] = Image.createImage("/soundon_n.png");
			imgMenuText[15] = Image.createImage("/soundon_h.png");
			imgMenuText[16] = Image.createImage("/viboff_n.png");
			imgMenuText[17] = Image.createImage("/viboff_h.png");
			imgMenuText[18] = Image.createImage("/vibon_n.png");
			imgMenuText[19] = Image.createImage("/vibon_h.png");
			imgHelpTxt = Image.createImage("/helptext.png");

			imgMenuTitle = new Image[4];
			imgMenuTitle[0] = Image.createImage("/option_title.png");
			imgMenuTitle[1] = Image.createImage("/help_title.png");
			imgMenuTitle[2] = Image.createImage("/about_title.png");
			imgMenuTitle[3] = Image.createImage("/menu_title.png");

			imgMenuChar = Image.createImage("/menu_char.png");
			imgArrow = new Image[1];
			imgArrow[0] = Image.createImage("/arrow.png");

		} catch (Exception e) {
			System.out.println("Error in image loading");
		}
		// Example: an 800 by 480 canvas gives tx = (800-640)>>1 = 80 and ty = (480-360)>>1 = 60; a
		// canvas smaller than the layout gives negative offsets.
		tx = (canvas.getWidth() - gameWidth) >> 1;
		ty = (canvas.getHeight() - gameHeight) >> 1;

		// Started last, after images and offsets are set, because run repaints on its first tick.
		menuThread = new Thread(this);
		menuThread.start();
	}

	 public void sizeChanged(int w,int h){  
	 tx=(w-gameWidth)>>1; ty=(h-gameHeight)>>1;  
	 }  

	/**
	 * Creates the game canvas and stores it both on the midlet and on MainCanvas; run calls it
	 * once, on the fourth splash tick.
	 */
	synchronized void loadImage() {
		midlet.canvas = new MPCanvas(midlet, canvas);
		canvas.game = midlet.canvas;
		status = "Press any key";
	}

	public void showNotify() {
		isPaused = false;
	}

	public void hideNotify() {
		isPaused = true;
	}

	/**
	 * Loops until menuThread no longer refers to this thread, for example after the exit key sets
	 * it to null; each tick advances the timed screens and repaints.
	 */
	public void run() {
		long startClock, timeTaken;
		Thread tempThread = Thread.currentThread();
		while (tempThread == menuThread) {
			try {
				if (!isPaused) {
					startClock = System.currentTimeMillis();
					if (MODE == LOGO) {
						// During LOGO and SPLASH, selectIndex serves as a tick counter. The logo
						// moves on when the counter reaches 26, about 2.6 seconds.
						selectIndex++;
						if (selectIndex > 25) {
							reset(SPLASH);
							selectIndex = 0;
						}
					} else if (MODE == SPLASH) {
						selectIndex++;
						// The game canvas is built on tick 4, and the menu opens after tick 20,
						// about 2.1 seconds into the splash.
						if (selectIndex == 4) {
							loadImage();
						} else if (selectIndex > 20) {
							reset(MENU);
							selectIndex = 0;
						}
					}
					canvas.repaint();
					timeTaken = System.currentTimeMillis() - startClock;
					// Each frame is padded to 100 ms; a frame that takes longer is followed at
					// once by the next.
					if (timeTaken < 100) {
						Thread.sleep(100 - timeTaken);
					}
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized with paint so the screen's fields are never drawn while half set up.
	 */
	public synchronized void reset(byte modeNo) {
		MODE = modeNo;

		switch (modeNo) {
		case LOGO:
			selectIndex = 0;
			break;
		case SPLASH:
			selectIndex = 0;
			logo = null;
			break;
		case MENU:

			// Releasing the splash image lets it be collected once the menu loads.
			if (splash != null) {
				splash = null;
			}
			try {
				imgBg = Image.createImage("/menubg.jpg");
			} catch (Exception e) {
			}
			if (isContinue) {
				noOfItem = 6;
				// Example: 6 items give (360-150)>>1 = 105 and 5 items give (360-125)>>1 = 117;
				// paint computes its own row positions from y_gap instead.
				originY = (gameHeight - (noOfItem * 25)) >> 1;
			} else {
				noOfItem = 5;
				originY = (gameHeight - (noOfItem * 25)) >> 1;
			}
			menuString = new String[2];
			menuString[0] = "Ok";
			menuString[1] = "Exit";
			break;
		case SETTINGS:
			// Two items, so up and down wrap between sound and vibration only.
			noOfItem = 2;
			settingIndex = 0;
			menuString = new String[7];
			menuString[0] = "Sound";
			menuString[1] = "Vibration";
			menuString[2] = "SETTINGS";
			menuString[4] = "On";
			menuString[5] = "Off";
			menuString[6] = "Back";
			break;
		case HELP:
			menuString = new String[6];
			originY = (gameHeight - 160) >> 1;
			menuString[5] = "Back";
			break;
		case ABOUT:
			menuString = new String[7];
			menuString[1] = "Developed by";
			menuString[2] = "Sample Games Studio";
			menuString[3] = "Help and Support";
			menuString[4] = "www.samplegames.example";
			menuString[6] = "Back";
			try {
				// logo is reused to hold the about-text image; clearing it first lets the old
				// image be freed before the new one loads.
				logo = null;
				logo = Image.createImage("/abouttxt.png");
			} catch (Exception e) {
			}
			break;

		}
	}

	public void keyPressed(int keyCode) {
		// Any key skips the logo. The splash can be skipped only after tick 5, which is after
		// loadImage has run on tick 4.
		if (MODE == LOGO) {
			reset(SPLASH);
		} else if (MODE == SPLASH && selectIndex > 5) {
			reset(MENU);
			selectIndex = 0;
		} else {
			switch (keyCode) {
			// Negative values are raw device key codes, grouped with the matching number key and
			// game action.
			case -1:
			case Canvas.KEY_NUM2:
			case Canvas.UP:
				if (MODE == MENU) {
					// noOfItem is added before the modulo because Java's % keeps the sign of the
					// dividend. Example: index 0 with 6 items gives (0-1+6)%6 = 5, which wraps to
					// the last entry.
					selectIndex = (byte) ((selectIndex - 1 + noOfItem) % noOfItem);
				} else if (MODE == SETTINGS) {
					settingIndex = (byte) ((settingIndex - 1 + noOfItem) % noOfItem);
				}
				break;
			case Canvas.KEY_NUM8:
			case Canvas.DOWN:
			case -2:
				if (MODE == MENU) {
					selectIndex = (byte) ((selectIndex + 1) % noOfItem);
				} else if (MODE == SETTINGS) {
					settingIndex = (byte) ((settingIndex + 1) % noOfItem);
				}
				break;
			case -5:
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				if (MODE == MENU) {
					selection();
				} else if (MODE == SETTINGS) {
					// Flips the chosen setting between 0 and 1.
					midlet.setting[settingIndex] = (byte) (1 - midlet.setting[settingIndex]);
				}
				break;
			case -6:
				if (MODE == MENU) {
					selection();
				} else if (MODE == SETTINGS) {
					midlet.setting[settingIndex] = (byte) (1 - midlet.setting[settingIndex]);
				}
				break;
			// On the menu, clearing menuThread ends run's loop before the midlet exits. On other
			// screens, settings are saved if needed and the menu is restored.
			case -7:
				if (MODE == MENU) {
					menuThread = null;
					midlet.exit();
				} else {
					if (MODE == SETTINGS) {
						midlet.setSettings();
					}
					reset(MENU);
				}
				break;
			}
		}
	}

	public void keyReleased(int keyCode) {

	}

	/**
	 * Maps the highlighted row to an action. Example: with no saved game, row 0 becomes temp 1,
	 * which starts a new game.
	 */
	public void selection() {
		int temp = 0;
		// Without a saved game the "continue" entry is hidden, so indices shift by one
		if (isContinue) {
			temp = selectIndex;
		} else {
			temp = selectIndex + 1;
		}

		switch (temp) {
		case 0:
			midlet.continueGame();
			break;
		case 1:
			System.gc();
			midlet.newGame();
			break;
		case 2:
			midlet.getHighScores();
			reset(SETTINGS);
			break;
		case 3:
			reset(HELP);
			break;
		case 4:
			reset(ABOUT);
			break;
		case 5:
			midlet.exit();
			break;
		}
	}

	/**
	 * The screen is cleared before translating; all later drawing uses 640 by 360 layout
	 * coordinates shifted by tx and ty.
	 */
	public synchronized void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, gameWidth, gameHeight);
		g.translate(tx, ty);
		g.setClip(0, 0, gameWidth, gameHeight);
		switch (MODE) {
		case LOGO:
			g.setColor(0xffffff);
			g.fillRect(0, 0, gameWidth, gameHeight);
			g.setClip(0, 0, gameWidth, gameHeight);
			g.drawImage(logo, gameWidth >> 1, gameHeight >> 1, Graphics.HCENTER
					| Graphics.VCENTER);
			break;

		case SPLASH:
			g.drawImage(splash, gameWidth >> 1, gameHeight >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0xffffff);
			g.setFont(smallFont);

			break;
		case MENU:

			g.setColor(0x460000);
			g.fillRect(0, 0, gameWidth, gameHeight);
			g.setFont(gameFont);
			int y = 0;
			int temp = 0;
			g.drawImage(imgBg, 0, 0, Graphics.LEFT | Graphics.TOP);
			for (int i = 0; i < noOfItem; i++) {
				temp = i;
				// With 5 items the continue images are skipped, so row 0 uses pair 1 (new game).
				if (noOfItem == 5) {
					temp++;
				}
				// Example: 6 items give (360-330)/2 = 15, so row i starts at 27+55i; 5 items start
				// row 0 at 42+12 = 54.
				y = (gameHeight - (noOfItem * y_gap)) / 2 + i * y_gap + 12;
				if (i == selectIndex && isPressed) {
					g.drawImage(imgMenuText[temp * 2 + 1], 460, y,
							Graphics.HCENTER | Graphics.TOP);
				} else {
					g.drawImage(imgMenuText[temp * 2], 460, y, Graphics.HCENTER
							| Graphics.TOP);
				}

			}
			g.setClip(0, 0, gameWidth, gameHeight);
			g.setColor(0xd82a2a);
			g.setFont(smallFont);

			break;
		case SETTINGS:
			g.drawImage(imgBg, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgMenuTitle[0], 362, 56, Graphics.HCENTER
					| Graphics.TOP);
			y = 140;
			// Starts at the sound-off pair (12) and moves to the sound-on pair (14) when
			// setting[0] is 1; vibration below works the same way from 16.
			temp = 12;
			if (midlet.setting[0] == 1) {
				temp += 2;
			}
			if (0 == settingIndex && isPressed) {
				g.drawImage(imgMenuText[temp + 1], 362, y, Graphics.HCENTER
						| Graphics.TOP);
			} else {
				g.drawImage(imgMenuText[temp], 362, y, Graphics.HCENTER
						| Graphics.TOP);
			}
			y = 200;
			temp = 16;
			if (midlet.setting[1] == 1) {
				temp += 2;
			}
			if (1 == settingIndex && isPressed) {
				g.drawImage(imgMenuText[temp + 1], 362, y, Graphics.HCENTER
						| Graphics.TOP);
			} else {
				g.drawImage(imgMenuText[temp], 362, y, Graphics.HCENTER
						| Graphics.TOP);
			}

			// The home button highlights when a press on it has set settingIndex to 2.
			g.drawImage(midlet.imgHome[isPressed && settingIndex == 2 ? 1
					: 0], 570, 10, Graphics.TOP | Graphics.LEFT);
			break;

		case HELP:
			g.drawImage(imgBg, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgMenuTitle[1], 402, 56, Graphics.HCENTER
					| Graphics.TOP);
			g.drawImage(midlet.imgHome[isPressed && selectIndex == 2 ? 1 : 0], 570, 10,
					Graphics.TOP | Graphics.LEFT);
			// Clips to the band from y 100 to 305 so the help image scrolls inside it, moved up by
			// dragY.
			g.setClip(0, 100, gameWidth, 205);
			g.drawImage(imgHelpTxt, 255, (100 - dragY), Graphics.LEFT
					| Graphics.TOP);

			g.setClip(0, 0, gameWidth, gameHeight);
			// The same arrow image is drawn under two 15-pixel clips. The upper band shows while
			// text is scrolled down, and the lower band shows while more text remains below.
			if (dragY > 0) {
				g.setClip(425, 310, 12, 15);
				g.drawImage(imgArrow[0], 430, 310, Graphics.TOP | Graphics.HCENTER);
			}
			if (dragY < 157) {
				g.setClip(425, 325, 12, 15);
				g.drawImage(imgArrow[0], 430, 310, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		case ABOUT:
			g.drawImage(imgBg, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(imgMenuTitle[2], 402, 56, Graphics.HCENTER
					| Graphics.TOP);

			g.drawImage(logo, 399, 100, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(midlet.imgHome[isPressed && selectIndex == 2 ? 1 : 0], 570, 10,
					Graphics.TOP | Graphics.LEFT);

			break;

		}
	}

	/**
	 * The SETTINGS case has no break, so it also records startY and checks the home button.
	 */
	protected void pointerPressed(int x, int y) {
		switch (MODE) {
		case MENU:

			for (int i = 0; i < noOfItem; i++) {
				int temp = (gameHeight - (noOfItem * y_gap)) / 2 + i * y_gap;
				// Rows are tested at the same y as paint minus its 12-pixel offset, within x 355
				// to 570.
				if (hasPoint(x, y, 355, temp, 215, y_gap)) {
					selectIndex = (byte) i;
					isPressed = true;
					break;
				}
			}
			break;
		case SETTINGS:

			for (int i = 0; i < 2; i++) {
				int temp = 120 + i * 60;
				if (hasPoint(x, y, 225, temp, 275, 60)) {
					settingIndex = (byte) i;
					isPressed = true;
				}
			}

		case HELP:
			startY = y;
		case ABOUT:
			// The home button area spans x 570 to 630 and y 10 to 70; selectIndex and settingIndex
			// are both set so paint highlights it on help, about and settings.
			if (hasPoint(x, y, 570, 10, 60, 60)) {
				selectIndex = 2;
				settingIndex = 2;
				isPressed = true;
			}
			break;

		}

	}

	protected void pointerDragged(int x, int y) {
		switch (MODE) {
		case MENU:
			for (int i = 0; i < noOfItem; i++) {
				int temp = (gameHeight - (noOfItem * y_gap)) / 2 + i * y_gap;
				if (hasPoint(x, y, 355, temp, 215, y_gap)) {
					selectIndex = (byte) i;
					break;
				}
			}
			break;
		case SETTINGS:

			for (int i = 0; i < 2; i++) {
				int temp = 120 + i * 60;
				if (hasPoint(x, y, 225, temp, 275, 60)) {
					settingIndex = (byte) i;
					isPressed = true;
				}
			}

			break;
		case HELP:
			// Moving the pointer up increases dragY. Example: startY 200 and y 180 add 20.
			dragY += (startY - y);
			startY = y;
			if (dragY > 157) {
				dragY = 157;
			} else if (dragY < 0) {
				dragY = 0;
			}
			System.out.println("dragY " + dragY);
			break;

		}

	}

	/**
	 * isPressed is cleared first, so a tap, made of a press and then a release over the same row,
	 * runs that row's action.
	 */
	protected void pointerReleased(int x, int y) {
		isPressed = false;
		switch (MODE) {

		case MENU:
			for (int i = 0; i < noOfItem; i++) {
				int temp = (gameHeight - (noOfItem * y_gap)) / 2 + i * y_gap;
				if (hasPoint(x, y, 355, temp, 215, y_gap)) {
					selectIndex = (byte) i;
					selection();
					break;
				}

			}
			break;
		case SETTINGS:
			for (int i = 0; i < 2; i++) {
				int temp = 120 + i * 60;

				if (hasPoint(x, y, 225, temp, 275, 60)) {

					// Goes through the -6 key path, toggling the setting that the press or drag
					// selected.
					keyPressed(-6);
				}
			}

		// Settings also reaches the home check, where -7 saves settings and returns to the menu.
		case HELP:
		case ABOUT:
			if (hasPoint(x, y, 570, 10, 60, 60)) {
				keyPressed(-7);
			}
			break;

		}
	}

	/**
	 * The comparisons are strict, so edge points miss. Example: tx 570 and px 570 give false.
	 */
	public boolean hasPoint(int px, int py, int tx, int ty, int tw, int th) {
		return (tx < px && (tx + tw) > px && ty < py && (ty + th) > py);
	}

}
