import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the real MPMidlet in MicroEmulator's headless mode (640x360, in-memory record store)
 * inside the test JVM, and drives it through its MainCanvas as a user would.
 */
public abstract class MidletHarness {

    MPMidlet midlet;
    MainCanvas canvas;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void startMidlet() {
        System.setProperty("java.awt.headless", "true");
        systemOut = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public synchronized void write(int b) {
                systemOut.write(b);
                printed.write(b);
            }
        }, true));
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "640", "360",
                "--appclassloader", "system", "MPMidlet"});
        midlet = (MPMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.mainCanvas;
    }

    @After
    public void stopMidlet() {
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.exit();
        }
        System.setOut(systemOut);
    }

    /** Quits the MIDlet and starts it again in the same emulator, with the same record store. */
    void restartMidlet() {
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.exit();
        }
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        midlet = (MPMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.mainCanvas;
    }

    /** What the program has printed since the test began: the stand-ins report the devices there. */
    String printed() {
        return printed.toString();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(5);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Skips the logo and the splash by key, as a user does, and waits for the main menu. */
    MainMenu skipToMenu() {
        MainMenu menu = canvas.menu;
        canvas.keyPressed(-5);
        waitFor("the splash to load the game", () -> menu.MODE == 1 && menu.selectIndex > 5);
        canvas.keyPressed(-5);
        waitFor("the menu", () -> menu.MODE == menu.MENU && menu.menuString != null);
        return menu;
    }

    /** From the main menu without Continue: New game is the first item. */
    MPCanvas startGame() {
        MainMenu menu = skipToMenu();
        menu.selectIndex = 0;
        canvas.keyPressed(-5);
        waitFor("the game", () -> canvas.mode == 1);
        return midlet.canvas;
    }

    /**
     * Holds the game loop while a test sets the game's fields, with no man in the air, then lets
     * the loop run on and act on them.
     */
    static void arrange(MPCanvas game, Runnable setFields) {
        game.isPaused = true;
        pause(100);
        for (int i = 0; i < game.paraMen.length; i++) {
            game.paraMen[i].visible = false;
        }
        setFields.run();
        game.isPaused = false;
    }

    void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /** Puts a man of the given type, in the given slot, just above the middle of the boat. */
    static void manOverBoat(MPCanvas game, int slot, int type) {
        game.paraMen[slot].setPosition(game.boatX + game.boatXOffset[game.boatIndex] + 10, game.boatY - 10,
                (byte) type, game.intLevel);
    }

    /** Puts a man just above the water, far from the boat. */
    static void manOverWater(MPCanvas game) {
        game.paraMen[1].setPosition(game.boatX > 300 ? 200 : 550, game.boatY + 25, (byte) 0, game.intLevel);
    }
}
