/*
 * The tests check the two settings: flipping them in options, writing them to record 1 of the
 * "SETTING" store only on leaving, and reading them at start. Sounds and vibration are detected
 * from what the program prints. A started clip reports its frame count, and the vibra request
 * prints a line beginning "vibra:".
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class OptionsTest extends MidletHarness {

    /**
     * The second test shows that 800 frames are printed on a catch and 4000 on a miss.
     */
    static final String PLOP = "800 frames", WATER = "4000 frames", VIBRA = "vibra:";

    MainMenu openOptions() {
        MainMenu menu = skipToMenu();
        canvas.keyPressed(-2);
        canvas.keyPressed(-5);
        assertEquals(3, menu.MODE);
        return menu;
    }

    @Test
    public void settingsFlipAndAreSavedOnLeavingThenReadAtStart() throws Exception {
        MainMenu menu = openOptions();
        // One key press and one tap switch both settings to 0, but the store keeps 1, 1 until the
        // options screen is left by the tap at 600, 40.
        canvas.keyPressed(-5);
        tap(300, 210);
        assertArrayEquals(new byte[] {0, 0}, midlet.setting);
        assertArrayEquals(new byte[] {1, 1}, RecordStore.openRecordStore("SETTING", false).getRecord(1));
        tap(600, 40);
        assertEquals(menu.MENU, menu.MODE);
        assertArrayEquals(new byte[] {0, 0}, RecordStore.openRecordStore("SETTING", false).getRecord(1));

        restartMidlet();
        assertArrayEquals(new byte[] {0, 0}, midlet.setting);
        MPCanvas game = startGame();
        // With both settings off, no players are created and a catch and a miss print nothing.
        assertNull(game.musicPlayer[0]);
        assertNull(game.musicPlayer[1]);
        arrange(game, () -> {
            manOverBoat(game, 0, 0);
            manOverWater(game);
        });
        waitFor("the catch and the miss", () -> game.menInBoat == 1 && game.intLife == 49);
        assertNull(game.musicPlayer[0]);
        assertFalse(printed().contains(PLOP));
        assertFalse(printed().contains(VIBRA));
    }

    @Test
    public void soundAndVibrationOnPlayTheCatchAndTheMiss() {
        MPCanvas game = startGame();
        assertNotNull(game.musicPlayer[0]);
        assertNotNull(game.musicPlayer[1]);
        assertFalse(printed().contains(PLOP));
        arrange(game, () -> manOverBoat(game, 0, 0));
        waitFor("the catch", () -> game.menInBoat == 1);
        // A catch plays only its clip, and it does not vibrate.
        assertTrue(printed().contains(PLOP));
        assertFalse(printed().contains(WATER));
        assertFalse(printed().contains(VIBRA));
        arrange(game, () -> manOverWater(game));
        waitFor("the miss", () -> game.intLife == 49);
        // The water clip is printed after the life is lost, so this waits rather than asserting at
        // once.
        waitFor("the water sound", () -> printed().contains(WATER));
        assertTrue(printed().contains(VIBRA));
    }
}
