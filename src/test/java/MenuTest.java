/*
 * The tests drive MainMenu through key codes and pointer events on the main canvas, then read its
 * selectIndex, MODE, noOfItem, dragY, isPressed and isContinue. Keys move the highlight with
 * wrap-around, touch highlights on press and drag and chooses on release, and the Continue item
 * appears only after a pause from a running game. The exit tests check that MIDletBridge no longer
 * reports this MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends MidletHarness {

    /** The middle of menu row i when the menu shows five items. */
    static int row(int i) {
        // Rows begin at y 42 and are 55 high, and 27 is half a row: row(3) = 42 + 165 + 27 = 234.
        return 42 + i * 55 + 27;
    }

    @Test
    public void keysMoveTheHighlightWithWrapAndChoose() {
        MainMenu menu = skipToMenu();
        // Up from the first of five items wraps to the last, and '8' then wraps back to 0.
        canvas.keyPressed(-1);
        assertEquals(4, menu.selectIndex);
        canvas.keyPressed('8');
        assertEquals(0, menu.selectIndex);
        canvas.keyPressed(-2);
        // '5' chooses like the select key, and item 1 opens options (MODE 3).
        canvas.keyPressed('5');
        assertEquals(3, menu.MODE);
        canvas.keyPressed(-7);
        assertEquals(menu.MENU, menu.MODE);
        canvas.keyPressed(-2);
        // -6 also chooses, and item 2 is help (MODE 4).
        canvas.keyPressed(-6);
        assertEquals(4, menu.MODE);
    }

    @Test
    public void touchHighlightsAndReleaseChooses() {
        MainMenu menu = skipToMenu();
        canvas.pointerPressed(460, row(0));
        assertEquals(0, menu.selectIndex);
        assertTrue(menu.isPressed);
        // Dragging only moves the highlight, and MODE stays MENU until release, which opens item
        // 3, about (MODE 5).
        canvas.pointerDragged(460, row(3));
        assertEquals(3, menu.selectIndex);
        assertEquals(menu.MENU, menu.MODE);
        canvas.pointerReleased(460, row(3));
        assertFalse(menu.isPressed);
        assertEquals(5, menu.MODE);
    }

    @Test
    public void pauseOffersContinueWhichResumesTheSameGame() {
        MPCanvas game = startGame();
        MainMenu menu = canvas.menu;
        arrange(game, () -> game.totalScore = 120);
        tap(600, 30);
        assertEquals(0, canvas.mode);
        // Pausing adds Continue, making six items, and the unchanged counter over 200 ms shows the
        // game loop has stopped.
        assertEquals(6, menu.noOfItem);
        int counter = game.counter;
        pause(200);
        assertEquals(counter, game.counter);

        // With Continue first, options moves down one place to index 2.
        menu.selectIndex = 2;
        canvas.keyPressed(-5);
        assertEquals(3, menu.MODE);
        canvas.keyPressed(-7);
        menu.selectIndex = 0;
        canvas.keyPressed(-5);
        assertEquals(1, canvas.mode);
        waitFor("the game to run on", () -> game.counter != counter);
        // Continue resumes the same game, so score and lives are as they were left.
        assertEquals(120, game.totalScore);
        assertEquals(50, game.intLife);

        canvas.keyPressed(-7);
        assertEquals(0, canvas.mode);
        // Leaving the game again returns to the menu with Continue kept.
        assertTrue(menu.isContinue);
    }

    @Test
    public void helpScrollsByDraggingWithin0And157() {
        MainMenu menu = skipToMenu();
        menu.selectIndex = 2;
        canvas.keyPressed(-5);
        assertEquals(4, menu.MODE);
        canvas.pointerPressed(400, 300);
        canvas.pointerDragged(400, 250);
        // dragY is the press y minus the current y, kept within 0..157: 300 - 250 = 50, 300 - 0 =
        // 300 gives 157, and 300 - 340 = -40 gives 0.
        assertEquals(50, menu.dragY);
        canvas.pointerDragged(400, 0);
        assertEquals(157, menu.dragY);
        canvas.pointerDragged(400, 340);
        assertEquals(0, menu.dragY);
        canvas.pointerReleased(400, 340);
        assertEquals(4, menu.MODE);
        tap(600, 40);
        assertEquals(menu.MENU, menu.MODE);
    }

    @Test
    public void aboutGoesBackByTheRightSoftKey() {
        MainMenu menu = skipToMenu();
        menu.selectIndex = 3;
        canvas.keyPressed(-5);
        assertEquals(5, menu.MODE);
        canvas.keyPressed(-7);
        assertEquals(menu.MENU, menu.MODE);
    }

    @Test
    public void exitItemAndRightSoftKeyDestroyTheMidlet() {
        MainMenu menu = skipToMenu();
        menu.selectIndex = 4;
        canvas.keyPressed(-5);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // After an exit the same test can start the MIDlet again and check the second way out.
        restartMidlet();
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        skipToMenu();
        canvas.keyPressed(-7);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
