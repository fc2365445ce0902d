/*
 * Each test plays on to a game over by leaving one life and putting a man just above the water,
 * then checks the two choices the game shows. The point at 400, 225 restarts with 50 lives and a
 * zero score. The point at 400, 270 leads to the name box for a high score. Scores are read back
 * from midlet.scores and midlet.names, and they outlive restartMidlet because the emulator keeps
 * the same in-memory record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GameOverTest extends MidletHarness {

    /** Plays on to a game over with the given score: the last life goes in the water. */
    static void loseLastLife(MPCanvas game, int score) {
        arrange(game, () -> {
            game.totalScore = score;
            // One life, so the single miss set up on the next line ends the game.
            game.intLife = 1;
            manOverWater(game);
        });
        waitFor("the game over", () -> game.gameOver);
        // Taps count only once both choices are up, so callers wait here before tapping.
        waitFor("Play again and Menu", () -> game.showPlayAgain);
    }

    void leaveByMenu(MPCanvas game, int score) {
        loseLastLife(game, score);
        tap(400, 270);
    }

    void enterName(String name) {
        waitFor("the name box", () -> midlet.display.getCurrent() == midlet.textbox);
        midlet.textbox.setString(name);
        midlet.commandAction(midlet.ok, midlet.textbox);
    }

    void waitForMenu() {
        waitFor("the menu on screen", () -> midlet.display.getCurrent() == canvas && canvas.mode == 0);
        // canvas.mode 0 also covers other menu screens such as options (MODE 3), so the menu's own
        // MODE is checked as well.
        assertEquals(canvas.menu.MENU, canvas.menu.MODE);
    }

    @Test
    public void playAgainRestartsAfterTheGameOver() {
        MPCanvas game = startGame();
        loseLastLife(game, 90);
        assertEquals(0, game.intLife);
        tap(400, 225);
        waitFor("a new game", () -> !game.gameOver && !game.showPlayAgain);
        assertEquals(50, game.intLife);
        assertEquals(0, game.totalScore);
        assertEquals(1, canvas.mode);
    }

    @Test
    public void aHighScoreIsNamedSortedInAndSurvivesARestart() {
        MPCanvas game = startGame();
        leaveByMenu(game, 300);
        // An empty name leaves the name box on screen, and reloading the scores shows that nothing
        // was stored.
        enterName("");
        assertSame(midlet.textbox, midlet.display.getCurrent());
        midlet.getHighScores();
        assertEquals(0, midlet.scores[0]);
        enterName("ANN");
        waitForMenu();

        // The highlight is expected back on New game, so the select key starts a second game on
        // the same MPCanvas.
        canvas.keyPressed(-5);
        waitFor("the second game", () -> canvas.mode == 1 && !game.gameOver);
        leaveByMenu(game, 500);
        enterName("BOB");
        waitForMenu();

        restartMidlet();
        // Scores are kept highest first, and unused slots hold 0 and "None".
        assertArrayEquals(new int[] {500, 300, 0, 0, 0}, midlet.scores);
        assertArrayEquals(new String[] {"BOB", "ANN", "None", "None", "None"}, midlet.names);
    }

    @Test
    public void cancelAndLowScoresSaveNothing() {
        MPCanvas game = startGame();
        leaveByMenu(game, 300);
        waitFor("the name box", () -> midlet.display.getCurrent() == midlet.textbox);
        midlet.commandAction(midlet.cancel, midlet.textbox);
        waitForMenu();
        canvas.keyPressed(-5);
        waitFor("the second game", () -> canvas.mode == 1 && !game.gameOver);
        // A zero score goes straight to the menu with no name box, so no name is entered here.
        leaveByMenu(game, 0);
        waitForMenu();
        // Reloading from the store shows that the cancelled 300 and the 0 both left every slot
        // empty.
        midlet.getHighScores();
        assertArrayEquals(new int[] {0, 0, 0, 0, 0}, midlet.scores);
    }
}
