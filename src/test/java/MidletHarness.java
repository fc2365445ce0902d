import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MPMidlet in MicroEmulator's headless mode (640x360, in-memory record store)
 * inside the test JVM, and drives it through its MainCanvas as a user would.
 */
public abstract class MidletHarness {

    MPMidlet midlet;
    MainCanvas canvas;

    @Before
    public void startMidlet() {
        System.setProperty("java.awt.headless", "true");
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
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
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
}
