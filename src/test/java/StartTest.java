/*
 * Checks the start-up order with no input: MODE 0 (logo), then MODE 1 (splash), during which the
 * game canvas is made and handed to the main canvas, then the menu with five items. Any key cuts
 * the logo short at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest extends MidletHarness {

    @Test
    public void logoThenSplashThenMenuOnItsOwn() {
        MainMenu menu = canvas.menu;
        assertNotNull(menu);
        waitFor("the canvas on screen", () -> midlet.display.getCurrent() == canvas);
        assertEquals(0, menu.MODE);
        waitFor("the splash", () -> menu.MODE == 1);
        waitFor("the game canvas", () -> midlet.canvas != null);
        assertSame(midlet.canvas, canvas.game);
        waitFor("the menu with its five items", () -> menu.MODE == menu.MENU && menu.noOfItem == 5);
    }

    @Test
    public void aKeySkipsTheLogo() {
        MainMenu menu = canvas.menu;
        canvas.keyPressed('1');
        // The change happens within keyPressed, so it is asserted with no wait.
        assertEquals(1, menu.MODE);
    }
}
