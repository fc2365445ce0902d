/*
 * Runs a 640x360 boat rescue game. A thread in run() ticks about every 30 ms: it steers the boat
 * from key and pointer input, spawns and moves ParachuteMan drops, and seats caught ones in the
 * boat through addParaMan. At the left shore it unloads them as WalkingMan sprites that score
 * points, and it drops random pickups that resize the boat. run(), the input handlers and paint
 * share the boat, life, score and level fields, and paint draws that state centered by transX and
 * transY. The constructor loads assets; initGame must run next to reset state and start the
 * thread, and stopGame ends the loop by clearing gameThread.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Hands itself to every ParachuteMan it creates, and addParaMan is where a caught man is recorded
 * in a boat seat.
 */
public class MPCanvas implements Runnable, ParaManListner {

    public MPMidlet midlet;
    public Thread gameThread;
    public Random random;
    private InputStream is;
    private Image background, imgNumber[], imgGameOverTxt[];
    /**
     * Offsets that center the fixed 640x360 game area on the real canvas; they are negative on a
     * smaller screen and are recomputed in sizeChanged.
     */
    public int transX, transY;
    public int gameWidth, gameHeight, width, height;
    public long startTime = 0,
            timeTaken = 0;
    public boolean isPaused = false, fire = true;
    public int totalScore = 0;
    public int selectIndex = 0;
    public boolean showLevelCompletion = false;
    /**
     * Whole seconds of play: hideNotify saves the count into pauseTime and showNotify restarts
     * sTime, so run() resumes from the saved value and leaves out the paused span.
     */
    private int time;
    private long sTime;
    private int pauseTime;
    public boolean gameOver = false;
    byte soundHit[] = new byte[2842];
    byte blip[] = new byte[1127],
            beep[] = new byte[3120];
    int posX = 104,
            posY = 186,
            posW = 106,
            posH = 98;
    Image imgPower;
    boolean isPointerPressed = false;
    /**
     * featureCount counts frames since the last pickup spawned; a new pickup appears when it
     * equals featureNextTime, which is drawn from 700 to 949.
     */
    int intLevel,
            featureCount, featureNextTime;
    boolean isHomePressed = false;
    boolean showPlayAgain = false;
    Image imgMsgBox, imgPlayagain[], imgMenu[];
    Image imgBoatRipple[],
            imgBoat[];
    int rippleFrameIndex,
            rippleMaxFrame;
    Image imgWalk[][];
    int squ2FrameIndex,
            walkMaxFrame;
    /**
     * Fixed pool of 10 shore walkers; the visible flag marks a slot in use, and setPosition reuses
     * a hidden one.
     */
    WalkingMan walkingMan[];
    int boatX,
            boatY,
            startX = 0,
            intLife;
    /**
     * One frame counter shared by two timers: the delay before the play-again buttons after game
     * over, and the 50-frame fade and slide of the level-completed text.
     */
    byte count;
    Image imgParaMan[][];
    ParachuteMan paraMen[];
    boolean isLanding = false;
    /**
     * counter is masked to 0..1023 each frame and drives ripple animation and drop timing;
     * landingCount is how many frames, one per man unloaded, to wait before another landing check.
     */
    int counter,
            landingCount,
            menInBoat;
    /**
     * Seat slots hold 0 or 1 for the two seated kinds, 2 for a wood box and -1 for empty;
     * maxMenInBoat is the capacity of the current boat (1, 3 or 5).
     */
    byte menInBoatType[], maxMenInBoat,
            gameResult;
    Image imgFeature[], imgParaManSit[];
    /**
     * -1 while no pickup is falling; 0 enlarges the boat and 1 shrinks it when caught.
     */
    byte featureIndex;
    int featureX,
            featureY;
    MainCanvas canvas;
    Image imgLand, imgWoodBox, imgManRipple[];
    /**
     * Indexed by boatIndex: the catch rectangle starts at boatX + offset and spans the width, so
     * the default boat 1 catches from boatX+32 to boatX+107.
     */
    int boatXOffset[] = {40, 32, 16},
            boatWidth[] = {33, 75, 92};
    byte boatIndex;
    /**
     * One row of drop types per level, picked by intLevel % 10 and cycled by typeCount; types 0
     * and 2 seat as kind 0, 1 and 3 as kind 1, and 4 is a wood box.
     */
    byte fallingType[][] = {{0, 0, 0, 0, 0, 0, 0}, {0, 0, 1, 0, 0, 0, 1}, {0, 0, 1, 0, 4, 0, 1}, {0, 1, 0, 4, 2, 1, 1}, {0, 3, 1, 0, 2, 0, 3}, {0, 3, 1, 4, 2, 2, 3}, {1, 3, 1, 0, 2, 2, 3}, {3, 3, 1, 4, 2, 0, 4}, {2, 1, 3, 1, 3, 2, 4}, {2, 0, 3, 1, 3, 2, 4}, {2, 3, 1, 2, 3, 2, 4}};
    int typeCount;

    /**
     * Every image loads inside one try, so the first missing resource stops the loading and leaves
     * the later fields null. The two playMusic calls only create and realize the players, so that
     * later calls can start them at once.
     */
    public MPCanvas(MPMidlet midlet, MainCanvas mainCanvas) {
        this.midlet = midlet;
        canvas = mainCanvas;
        try {
            imgPower = Image.createImage("/power.png");
            random = new Random();
            background = Image.createImage("/background.jpg");
            imgLand = Image.createImage("/land.png");
            imgNumber = new Image[2];
            imgNumber[0] = Image.createImage("/number1.png");
            imgNumber[1] = Image.createImage("/number2.png");
            imgPlayagain = new Image[2];
            imgMenu = new Image[2];
            imgMsgBox = Image.createImage("/msgbox.png");
            imgPlayagain[0] = Image.createImage("/playagain_n.png");
            imgPlayagain[1] = Image.createImage("/playagain_h.png");
            imgMenu[0] = Image.createImage("/menu_n.png");
            imgMenu[1] = Image.createImage("/menu_h.png");
            rippleMaxFrame = 7;
            imgBoatRipple = new Image[rippleMaxFrame];
            for (int i = 0; i < rippleMaxFrame; i++) {
                imgBoatRipple[i] = Image.createImage("/ripple" + i + ".png");
            }
            imgBoat = new Image[3];
            imgBoat[0] = Image.createImage("/boat1.png");
            imgBoat[1] = Image.createImage("/boat2.png");
            imgBoat[2] = Image.createImage("/boat3.png");
            walkMaxFrame = 4;
            imgWalk = new Image[2][walkMaxFrame];
            for (int i = 0; i < walkMaxFrame; i++) {
                imgWalk[0][i] = Image.createImage("/02/walk1" + (i + 1) + ".png");
                imgWalk[1][i] = Image.createImage("/02/walk2" + (i + 1) + ".png");
            }
            walkingMan = new WalkingMan[10];
            for (int i = 0; i < 10; i++) {
                walkingMan[i] = new WalkingMan();
            }
            paraMen = new ParachuteMan[15];
            for (int i = 0; i < 15; i++) {
                paraMen[i] = new ParachuteMan(this);
            }
            imgParaMan = new Image[4][15];
            for (int i = 0; i < 9; i++) {
                imgParaMan[0][i] = Image.createImage("/02/paraman1" + i + ".png");
                imgParaMan[1][i] = Image.createImage("/02/paraman2" + i + ".png");
            }
            for (int i = 0; i < 5; i++) {
                imgParaMan[2][i] = Image.createImage("/02/paraman3" + i + ".png");
                imgParaMan[3][i] = Image.createImage("/02/paraman4" + i + ".png");
            }
            imgWoodBox = Image.createImage("/woodbox.png");
            imgParaManSit = new Image[3];
            imgParaManSit[0] = Image.createImage("/sitting1.png");
            imgParaManSit[1] = Image.createImage("/sitting2.png");
            imgParaManSit[2] = imgWoodBox;
            imgFeature = new Image[2];
            imgFeature[0] = Image.createImage("/sym_02.png");
            imgFeature[1] = Image.createImage("/sym_01.png");
            imgManRipple = new Image[13];
            for (int i = 0; i < 13; i++) {
                imgManRipple[i] = Image.createImage("/02/manripple" + i + ".png");
            }
            imgScoreTxt = Image.createImage("/scoretxt.png");

            playMusic(0);
            playMusic(1);
        } catch (Exception e) {
            System.out.println("image error :" + e);
        }


        // Game coordinates are fixed at 640x360; the canvas size only sets the centering offsets.
        gameWidth = 640;
        gameHeight = 360;

        width = canvas.getWidth();
        height = canvas.getHeight();
        transX = (width - gameWidth) >> 1;
        transY = (height - gameHeight) >> 1;

    }

    /**
     * Resets score, lives and level to a fresh game at level 0. A thread is created only when none
     * is running, so play-again reuses the running loop.
     */
    public void initGame() {
        showPlayAgain = false;
        fire = true;
        gameOver = false;
        time = 1;
        pauseTime = 1;
        totalScore = 0;
        reset();
        intLevel = 0;
        resetLevelValues();
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }

        isPaused = false;
        sTime = System.currentTimeMillis();
        rippleFrameIndex = 0;
        // rescued starts at 1 here but at 0 after each level-up, so level 0 (target 15) ends on
        // the 15th rescue, while level 1 (target 20) needs 21.
        rescued = 1;
    }

    /**
     * Restores round state: 50 lives, the default boat (index 1, capacity 3), all drops and
     * walkers hidden, and every seat empty. counter starts at 49, so at speed 75 the first drop
     * comes on the 26th frame.
     */
    public void reset() {
        boatX = 200;
        boatY = gameHeight - 40;
        startX = 0;
        intLife = 50;
        isLanding = false;
        counter = 49;
        menInBoat = 0;
        menInBoatType = new byte[5];
        for (int i = 0; i < menInBoatType.length; i++) {
            menInBoatType[i] = -1;
        }
        for (int i = 0; i < paraMen.length; i++) {
            paraMen[i].visible = false;
        }
        for (int i = 0; i < walkingMan.length; i++) {
            walkingMan[i].visible = false;
        }
        gameResult = 0;
        featureCount = 1;
        featureIndex = -1;
        featureNextTime = 700 + (Math.abs(random.nextInt()) % 250);
        count = 0;
        maxMenInBoat = 3;
        boatIndex = 1;
        typeCount = 0;
    }

    /**
     * Draws digits right to left from x, each 6x7 pixels, from a vertical strip: the clip shows
     * one cell and the image is shifted up by digit*7. The do-while draws a single 0 for zero.
     */
    public void drawNumber(Image image, int number, Graphics g, int x, int y) {
        int temp = 0;
        do {
            temp = (number % 10);
            g.setClip(x, y, 6, 7);
            g.drawImage(image, x, y - (temp * 7), Graphics.TOP | Graphics.LEFT);
            x -= 6;
            number /= 10;
        } while (number != 0);
        g.setClip(0, 0, width, height);
    }

    public void checkBgMusic() {
    }

    public Player musicPlayer[];

    /**
     * Acts only when midlet.setting[0] is 1. The first call for an index creates and realizes a
     * player without starting it; later calls start it if it is not already playing. Index 0 loads
     * plop.wav and index 1 water.wav.
     */
    public void playMusic(int index) {
        System.out.println("music" + " ------------------ " + index);
        if (musicPlayer == null) {
            musicPlayer = new Player[4];
        }
        try {
            if (midlet.setting[0] == 1) {
                if (musicPlayer[index] == null) {
                    InputStream is = null;
                    if (index == 1) {
                        is = getClass().getResourceAsStream("/water.wav");
                    } else if (index == 0) {
                        is = getClass().getResourceAsStream("/plop.wav");
                    }
                    musicPlayer[index] = Manager.createPlayer(is, "audio/x-wav");
                    if (musicPlayer[index].getState() != Player.STARTED) {
                        musicPlayer[index].realize();
                    }
                } else if (musicPlayer[index].getState() != Player.STARTED) {
                    musicPlayer[index].setLoopCount(
                            (index == 3) ? -1 : 1);
                    musicPlayer[index].start();
                }
            }
        } catch (Exception e) {
            System.out.println("Exception at playMusic");
        }
    }

    public void stopMusic() {
        try {
            if (musicPlayer[3] != null) {
                musicPlayer[3].stop();
            }
        } catch (Exception e) {
            System.out.println("Exception at stopMusic");
        }
    }

    /**
     * Only when midlet.setting[1] is 1; any failure from the device call is ignored.
     */
    public void vibrate() {
        try {
            if (midlet.setting[1] == 1) {
                DeviceControl.startVibra(50, 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the whole canvas black, then draws in game coordinates: background, score and lives,
     * and then either the play scene or the game-over box.
     */
    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        // From here on (0,0) is the top-left of the centered 640x360 area, and clips are set in
        // those coordinates.
        g.translate(transX, transY);
        g.setClip(0, 0, gameWidth, gameHeight);
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        //draw score
        int digitsW = 0;
        int number = totalScore;
        do {
            digitsW += 12;
            number /= 10;
        } while (number != 0);

        drawNumber(imgNumber[0], totalScore, g, 105 + digitsW + (90 - digitsW) / 2, 9, 12);
        digitsW = 0;
        number = intLife;
        do {
            digitsW += 12;
            number /= 10;
        } while (number != 0);

        // Lives grow rightward from x=553: 50 gives a right edge of 577.
        drawNumber(imgNumber[0], intLife, g, 553 + digitsW, 14, 12);

        if (!gameOver && !showPlayAgain) {
            g.drawImage(imgBoatRipple[rippleFrameIndex], boatX, boatY, Graphics.TOP | Graphics.LEFT);
            //walking men and land
            g.drawImage(imgLand, 0, gameHeight, Graphics.BOTTOM | Graphics.LEFT);
            for (int i = 0; i < walkingMan.length; i++) {
                if (walkingMan[i].visible) {
                    g.drawImage(imgWalk[walkingMan[i].type][walkingMan[i].frame], walkingMan[i].x,
                            walkingMan[i].y, Graphics.BOTTOM | Graphics.LEFT);

                }
            }
            g.drawImage(imgBoat[boatIndex], boatX + 32, boatY, Graphics.TOP | Graphics.LEFT);
            // Seated men are 20 px apart from boatX + offset + 30. The clip band from boatY-14 to
            // boatY+6 hides their lower half so they look sunk into the boat.
            for (int i = 0; i < menInBoat; i++) {
                if (menInBoatType[i] < 2) {
                    g.setClip(0, boatY - 20 + 6, width, 20);
                    g.drawImage(imgParaManSit[menInBoatType[i]], (boatX + boatXOffset[boatIndex] + 30 + (i * 20)),
                            (boatY - 20) + 7, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, width, height);

                } else {
                    g.drawImage(imgWoodBox, boatX + boatXOffset[boatIndex] + 30 + (i * 20),
                            boatY - 13, Graphics.TOP | Graphics.LEFT);
                }
            }

            // Each drop is drawn as a wood box (type 4), a seated figure once it can sit, or a
            // falling frame below 9, with a water ripple added once it is within 35 px of the
            // bottom. The clip from y=41 keeps them out of the top strip.
            for (int i = 0; i < paraMen.length; i++) {
                if (paraMen[i].visible) {
                    if (paraMen[i].type == 4) {
                        if (paraMen[i].y > gameHeight - 35) {
                            g.drawImage(imgManRipple[paraMen[i].frame % 13],
                                    paraMen[i].x - 40, gameHeight - 12, Graphics.BOTTOM | Graphics.LEFT);
                        }
                        g.setClip(0, 41, width, height - 61);
                        g.drawImage(imgParaManSit[2], (paraMen[i].x + 23),
                                paraMen[i].y, Graphics.BOTTOM | Graphics.LEFT);
                        g.setClip(0, 0, width, height);
                    } else if (paraMen[i].canSit) {
                        g.drawImage(imgParaManSit[paraMen[i].type % 2],
                                (paraMen[i].x + 23), paraMen[i].y, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (paraMen[i].frame < 9) {
                        if (paraMen[i].y > gameHeight - 35) {
                            g.drawImage(imgManRipple[paraMen[i].frame % 13],
                                    (paraMen[i].x - (paraMen[i].type > 1 ? 60 : 42)), gameHeight - 15,
                                    Graphics.BOTTOM | Graphics.LEFT);
                        }
                        g.setClip(0, 41, width, height - 61);
                        g.drawImage(imgParaMan[paraMen[i].type][paraMen[i].frame], paraMen[i].x,
                                paraMen[i].y, Graphics.BOTTOM | Graphics.LEFT);
                        g.setClip(0, 0, width, height);
                    }
                }
            }
            if (featureIndex != -1) {
                g.setClip(0, 41, width, height - 41);
                g.drawImage(imgFeature[featureIndex], featureX, featureY, Graphics.BOTTOM | Graphics.LEFT);
                g.setClip(0, 0, width, height);
            }
            // count runs from 0 to 50, so the text slides down 50 px and fades from 0x0490cb
            // toward 0xc9eefe.
            if (showLevelCompletion) {

                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                g.setColor(midColor(0xc9eefe, 0x490cb, count, 50));
                g.drawString("LEVEL " + intLevel + " COMPLETED", gameWidth / 2, gameHeight / 2 - 60 + count, Graphics.TOP | Graphics.HCENTER);
            }
        }

        // The message box sits at (247,40) and is 305 px wide; its buttons are centered at x=400.
        if (gameOver) {
            int mx = 247,
                    my = 40;
            g.drawImage(canvas.menu.imgBg, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(imgMsgBox, mx, my, Graphics.TOP | Graphics.LEFT);
            g.drawImage(imgScoreTxt, mx + 153, my + 7, Graphics.TOP | Graphics.HCENTER);
            //draw score (colorful numbers)
            int nDigits = 0;
            int scoreVal = totalScore;
            do {
                // A digit 1 is 17 px wide and every other digit 34 px, matching the 6-argument
                // drawNumber. For 150 the width is 34+34+17 = 85, so sx = 247+110 = 357.
                nDigits += (((scoreVal % 10) == 1) ? 17 : 34);
                scoreVal /= 10;
            } while (scoreVal != 0);
            int sx = mx + (305 - nDigits) / 2;
            drawNumber(imgNumber[1], totalScore, g, sx + nDigits, my + 85, 34);

            //draw play again and main menu buttons
            if (showPlayAgain && imgMsgBox != null) {
                g.drawImage(imgPlayagain[(selectIndex == 0 && isPointerPressed) ? 1 : 0], mx + 153, my + 174, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(imgMenu[(selectIndex == 1 && isPointerPressed) ? 1 : 0], mx + 153, my + 219, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(imgPlayagain[ 0], mx + 153, my + 174, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(imgMenu[0], mx + 153, my + 219, Graphics.TOP | Graphics.HCENTER);
            }
        } else { //if not gameover
            g.drawImage(midlet.imgHome[isHomePressed ? 1 : 0], 590, 5, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Restarts the seconds clock so the hidden span is not counted into time.
     */
    public void showNotify() {
        isPaused = false;
        sTime = System.currentTimeMillis();
    }

    /**
     * Pausing stops the simulation in run(), but the loop and repaints go on.
     */
    public void hideNotify() {
        isPaused = true;
        pauseTime = time;
    }

    /**
     * Codes -4 and '6' set pressedKey so run() pushes addToX right every frame until keyReleased
     * clears it, and -3 and '4' push left. Fire only repaints, and -7 goes back to the main menu.
     */
    protected void keyPressed(int keyCode) {
        System.out.println("keycode" + " " + keyCode);

        switch (keyCode) {

            case -4:
            case '6':
                pressedKey = -4;
                break;

            case -3:
            case '4':
                pressedKey = -3;
                break;

            case -5:
            case '5':
                canvas.repaint();
                break;
            case -7:
                // back
                midlet.mainMenu(true);
                break;
        }
    }
    public int pressedKey;

    protected void keyReleased(int keyCode) {
        pressedKey = 0;

    }

    /**
     * Fire is ignored on repeat; other keys repeat keyPressed, which just sets pressedKey again.
     */
    protected void keyRepeated(int keyCode) {
        if (keyCode == -5 || keyCode == '5') {
            return;
        }
        keyPressed(keyCode);
    }

    /**
     * Ignores w and h and reads the size from canvas, then recenters the game area.
     */
    public void sizeChanged(int w, int h) {
        width = canvas.getWidth();
        height = canvas.getHeight();
        transX = (width - gameWidth) >> 1;
        transY = (height - gameHeight) >> 1;
    }
    /**
     * Pending boat movement in pixels. run() uses up 1 + addToX/5 per frame, so 20 moves 5, 4, 3,
     * 2, 2, 1, 1, 1, 1 and ends exactly 20 px over unless clamped.
     */
    int addToX = 0;

    /**
     * Loops while gameThread still points at this thread; clearing it in stopGame ends the loop
     * after the current frame.
     */
    public void run() {
        Thread currentThread = Thread.currentThread();

        sTime = System.currentTimeMillis();
        while (gameThread == currentThread) {
            startTime = System.currentTimeMillis();

            // While paused the simulation is skipped, but the game-over and level checks and the
            // repaint below still run, so the game-over timer keeps counting.
            if (!isPaused) {
                counter++;
                if (addToX > 0) {
                    // The boat stays within x 98..500; 98 is also the shore line that starts a
                    // landing.
                    if (boatX < 500) {
                        boatX = Math.min(500, boatX + 1 + (addToX / 5));
                    }
                    addToX -= 1 + (addToX / 5);
                } else if (addToX < 0) {
                    if (boatX > 98) {
                        boatX = Math.max(98, boatX - 1 + (addToX / 5));
                    }
                    addToX -= -1 + (addToX / 5);
                }
                // Holding a direction adds 5 + addToX/3 each frame, so from rest it goes 5, then 9
                // after the first move. Pressing the other way first clears movement in the old
                // direction.
                if (pressedKey == -4) {
                    if (addToX < 0) {
                        addToX = 0;
                    }
                    addToX += 5 + (addToX / 3);

                } else if (pressedKey == -3) {
                    if (addToX > 0) {
                        addToX = 0;
                    }
                    addToX -= 5 - (addToX / 3);
                }

                time = pauseTime + (int) (System.currentTimeMillis() - sTime) / 1000;

                // The ripple advances every third frame, through 7 frames.
                if (counter % 3 == 0) {
                    rippleFrameIndex = (rippleFrameIndex + 1) % rippleMaxFrame;
                }
                //walkingMan
                for (int i = 0; i < 10; i++) {
                    if (walkingMan[i].visible) {
                        walkingMan[i].walk(4);
                    }
                }
                //paraman
                for (int i = 0; i < paraMen.length; i++) {
                    if (paraMen[i].visible) {
                        if (paraMen[i].isAlive
                                && paraMen[i].type != 4
                                && paraMen[i].y > (boatY + 30)) { //hit the water
                            paraMen[i].isAlive = false;
                            intLife--;
                            vibrate();
                            playMusic(1);
                        } else if (menInBoat < maxMenInBoat
                                && paraMen[i].collideWithBoat(boatX + boatXOffset[boatIndex],
                                boatY, boatWidth[boatIndex], 20)) {
                            playMusic(0);
                            paraMen[i].sit(9, counter);
                        } else {
                            paraMen[i].fly(9, counter);
                        }
                    }
                }

                //features
                featureCount++;
                if (featureIndex != -1) {
                    featureY += 4 + (featureIndex * 2);
                    if (featureY > boatY) {

                        if (hasPoint(featureX, featureY,
                                boatX + boatXOffset[boatIndex] - 10, boatY,
                                boatWidth[boatIndex] + 30, 20)) {
                            vibrate();
                            maxMenInBoat = (byte) (featureIndex == 1 ? 1 : 5);
                            boatIndex = (byte) (featureIndex == 1 ? 0 : 2);

                            // Shrinking drops the extra passengers at one life each: 3 aboard
                            // shrunk to capacity 1 costs 2 lives.
                            if (menInBoat > maxMenInBoat) {
                                intLife -= (menInBoat - maxMenInBoat);
                                menInBoat = maxMenInBoat;
                            }
                        }
                        featureIndex = -1;
                    }
                } else {
                    // featureCount counts from 0 after each spawn, and a fall lasts far fewer
                    // frames than 700, so the equality check is always reached. Spawn x is one of
                    // 16 spots from 200 to 575, 25 px apart.
                    if (featureCount == featureNextTime) {
                        featureCount = 0;
                        featureIndex = (byte) (Math.abs(random.nextInt()) % 2);
                        featureNextTime = 700 + (Math.abs(random.nextInt()) % 250);
                        featureX = 200 + (Math.abs(random.nextInt()) % 16) * 25;
                        featureY = 0;
                    }
                }
                //features end

                if (counter % (intLevelSpeed) == 0) {
                    int menToAdd = 1;
                    int menAdded = 0;

                    int x = 200 + (Math.abs(random.nextInt()) % 16) * 25;
                    byte type = fallingType[intLevel % 10][typeCount];

                    typeCount = (typeCount + 1) % fallingType[intLevel % 10].length;
                    for (int i = 0; i < paraMen.length; i++) {
                        if (!paraMen[i].visible) {
                            paraMen[i].setPosition(x, -10, type, intLevel);
                            menAdded++;
                        }
                        if (menAdded == menToAdd) {
                            break;
                        }
                    }
                }

                // Reaching x=98 with passengers resets the boat to the default size and unloads
                // everyone. landingCount then blocks another landing for one frame per man.
                if (!isLanding) {
                    if (boatX <= 98 && (menInBoat > 0)) // land the boat
                    {
                        maxMenInBoat = 3;
                        boatIndex = 1;
                        landingCount = menInBoat;
                        isLanding = true;
                        // populate the walking men

                        int menToAdd = menInBoat;
                        menInBoat = 0;
                        int menAdded = 0;
                        // Walkers start at x=70, 10 px apart. Kind 0 scores 30 and kind 1 scores
                        // 60, and every fifth rescue lowers intLevelSpeed by one. A box uses a
                        // seat but gives no walker and no score.
                        for (int i = 0; i < 10; i++) {
                            if (!walkingMan[i].visible && menInBoatType[menAdded] < 2) {
                                walkingMan[i].setPosition(70 + (menAdded * 10), boatY + 15, menInBoatType[menAdded]);
                                totalScore += (menInBoatType[menAdded] == 0 ? 30 : 60);
                                menAdded++;

                                rescued++;
                                if (rescued % 5 == 0) {
                                    intLevelSpeed--;
                                    System.out.println("intlevelspeed" + intLevelSpeed);
                                }

                            } else if (menInBoatType[menAdded] == 2) { // wood box, nobody to unload
                                menAdded++;
                            }
                            if (menAdded == menToAdd) {
                                break;
                            }
                        }
                    } else if (boatX <= 98)// reached the shore empty: restore the default boat
                    {
                        maxMenInBoat = 3;
                        boatIndex = 1;
                    }
                } else {
                    landingCount--;
                    if (landingCount <= 0) {
                        landingCount = 0;
                        isLanding = false;
                    }
                }
                // Keeps counter in 0..1023, so the counter % intLevelSpeed spacing is uneven once
                // per wrap.
                counter &= 1023;
            }
            //check game over
            if (intLife <= 0) {
                gameOver = true;
                isPaused = true;
                count++;
                fire = false;
                if (count > 30) {
                    showPlayAgain = true;
                }
            } else if (showLevelCompletion) {
                count++;
                if (count > 50) {
                    showLevelCompletion = false;
                }
            } else {
                // Level-up raises intLevel, reloads target and speed, and starts the banner timer
                // at 0.
                if (rescued > target) {
                    rescued = 0;
                    intLevel++;
                    resetLevelValues();
                    showLevelCompletion = true;
                    count = 0;
                }
            }
            canvas.repaint();
            timeTaken = System.currentTimeMillis() - startTime;
            // Sleeps out the rest of a 30 ms frame; a slow frame goes straight on to the next one.
            if (timeTaken < 30) {
                try {
                    Thread.sleep(30 - timeTaken);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Ends the loop and passes the final score to the midlet.
     */
    void stopGame() {
        gameThread = null;
        midlet.verifyScore(totalScore);
    }

    /**
     * Checks both the 5-slot array and the current capacity, so a man beyond either is not
     * recorded. Types 0 and 2 map to kind 0, 1 and 3 to kind 1, and anything else to a box.
     */
    public void addParaMan(ParachuteMan man, int index) {
        if (menInBoat < 5 && menInBoat < maxMenInBoat) {
            if (man.type == 0 || man.type == 2) {
                menInBoatType[menInBoat] = 0;
            } else if (man.type == 1 || man.type == 3) {
                menInBoatType[menInBoat] = 1;
            } else {
                menInBoatType[menInBoat] = 2;
            }
            menInBoat++;
        }
    }

    /**
     * During game over, only the two button rectangles 45 px tall are tested. In play, a tap sets
     * addToX so the boat glides until the tap sits 95 px right of boatX: boatX 200 and a tap at
     * 400 give 105, and boatX ends at 305.
     */
    protected void pointerPressed(int x, int y) {
        if (showPlayAgain) {
            for (int i = 0; i < 2; i++) {
                if (hasPoint(x, y, 275, 204 + (i * 45), 250, 45)) {
                    selectIndex = i;
                    isPointerPressed = true;
                }
            }
            return;
        }
        if (hasPoint(x, y, 98, 40, gameWidth - 98, gameHeight - 40)) {
            startX = x;
            addToX = x - boatX - 95;
            if (boatX < 98) {
                boatX = 98;
            } else if (boatX > 500) {
                boatX = 500;
            }
            isPointerPressed = true;
        }
        if (hasPoint(x, y, 590, 2, 60, 70)) {
            isHomePressed = true;
        }
    }

    /**
     * The boat jumps straight to x-95 within 98..500, but only after a press that landed in the
     * play area.
     */
    protected void pointerDragged(int x, int y) {
        if (showPlayAgain) {
            for (int i = 0; i < 2; i++) {
                if (hasPoint(x, y, 275, 204 + (i * 45), 250, 45)) {
                    selectIndex = i;
                }
            }
            return;
        }
        if (isPointerPressed) {
            boatX = x - 95;
            if (boatX < 98) {
                boatX = 98;
            } else if (boatX > 500) {
                boatX = 500;
            }
        }
    }

    /**
     * selectIndex 3 means no button: releasing off both buttons does nothing, index 1 returns to
     * the menu and index 0 restarts the game.
     */
    protected void pointerReleased(int x, int y) {
        isPointerPressed = false;
        isHomePressed = false;
        if (showPlayAgain) {
            selectIndex = 3;
            for (int i = 0; i < 2; i++) {
                if (hasPoint(x, y, 275, 204 + (i * 45), 250, 45)) {
                    selectIndex = i;
                    break;
                }
            }
            if (selectIndex == 1) { // main menu
                stopGame();
            } else if (selectIndex == 0) {
                initGame();
            }
            return;
        }
        if (hasPoint(x, y, 590, 2, 60, 70)) {
            keyPressed(-7);
        }
    }

    /**
     * Strict comparisons, so a point on any edge of the rectangle counts as outside; the point
     * comes first, then the rectangle.
     */
    public boolean hasPoint(int x1, int y1, int x, int y, int w, int h) {
        return (x < x1 && (x + w) > x1 && y < y1 && (y + h) > y1);
    }

    /**
     * x is the right edge, and digits are drawn right to left from a horizontal strip with one
     * nWidth-wide cell per digit, the clip exposing one cell. Only for nWidth 34 does a 1 advance
     * 17 px instead of the full width.
     */
    public void drawNumber(Image image, int number, Graphics g, int x, int y, int nWidth) {
        int temp = 0;
        do {
            temp = (number % 10);
            if (nWidth == 34 && temp == 1) {
                x -= 17;
            } else {
                x -= nWidth;
            }
            g.setClip(x, 0, nWidth, gameHeight);
            g.drawImage(image, x - (temp * nWidth), y, Graphics.TOP | Graphics.LEFT);
            number /= 10;
        } while (number != 0);
        g.setClip(0, 0, width, height);
    }

    /**
     * A shore walker moves left 3 or 4 px per walk, depending on the parity of the current
     * millisecond time, and hides past x=-50.
     */
    class WalkingMan {

        int x,
                y;
        int frame = 0;
        boolean visible = false;
        byte type = 0;

        public WalkingMan() {
            frame = 0;
            x = 0;
            y = 0;
            type = 0;
            visible = false;
        }

        public void walk(int maxFrame) {
            frame = (frame + 1) % maxFrame;
            x -= 3 + System.currentTimeMillis() % 2;
            if (x < -50) {
                visible = false;
            }
        }

        public void setPosition(int x, int y, byte type) {
            frame = 0;
            visible = true;
            this.x = x;
            this.y = y;
            this.type = type;
        }
    }
    int intLevelSpeed,
            rescued, target;

    /**
     * The target grows by 5 per level, and intLevelSpeed is the frame gap between drops: level 3
     * needs 30 rescues with a drop every 55 frames, and level 9 and up use 32.
     */
    public void resetLevelValues() {
        target = 15 + intLevel * 5;
        switch (intLevel) {
            case 0:
                intLevelSpeed = 75;
                break;
            case 1:
                intLevelSpeed = 70;
                break;
            case 2:
                intLevelSpeed = 65;
                break;
            case 3:
                intLevelSpeed = 55;
                break;
            case 4:
                intLevelSpeed = 45;
                break;
            case 5:
                intLevelSpeed = 40;
                break;
            case 6:
                intLevelSpeed = 38;
                break;
            case 7:
                intLevelSpeed = 36;
                break;
            case 8:
                intLevelSpeed = 34;
                break;
            default:
                intLevelSpeed = 32;
                break;
        }
    }
    Image imgScoreTxt;

    /**
     * Blends each channel linearly: prop equal to max gives col1 and 0 gives col2. At prop 25 of
     * 50 the red channels 0xc9 and 0x04 average to (201+4)/2 = 102.
     */
    static int midColor(int col1, int col2, int prop, int max) {
        int r1 = (col1 >> 16) & 0xff;
        int g1 = (col1 >> 8) & 0xff;
        int b1 = (col1 >> 0) & 0xff;

        int r2 = (col2 >> 16) & 0xff;
        int g2 = (col2 >> 8) & 0xff;
        int b2 = (col2 >> 0) & 0xff;
        int r = (r1 * prop + r2 * (max - prop)) / max;
        int g = (g1 * prop + g2 * (max - prop)) / max;
        int b = (b1 * prop + b2 * (max - prop)) / max;
        return (r << 16) | (g << 8) | b;
    }
}
