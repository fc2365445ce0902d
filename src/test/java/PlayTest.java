/*
 * The tests cover the boat's range, seating and scoring, power-ups and level progress. They set
 * fields through arrange and then let the game loop act on them. dragBoatAshore grabs the boat 95
 * pixels right of boatX and drags it to x 0, which holds the boat at its left limit of 98, the
 * shore.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest extends MidletHarness {

    /** Takes the boat to the shore by touch: press on it, drag to the left edge. */
    void dragBoatAshore(MPCanvas game) {
        // A press has to land on the boat to move it, and boatX + 95 is on the boat.
        canvas.pointerPressed(game.boatX + 95, 200);
        canvas.pointerDragged(0, 200);
        canvas.pointerReleased(0, 200);
    }

    @Test
    public void boatFollowsKeysAndTouchWithin98And500() {
        MPCanvas game = startGame();
        canvas.keyPressed(-4);
        waitFor("the boat at the right end", () -> game.boatX >= 500);
        // Holding the key for a further 200 ms shows the boat stops at the limit instead of
        // passing it.
        pause(200);
        assertEquals(500, game.boatX);
        canvas.keyReleased(-4);
        canvas.keyPressed('4');
        waitFor("the boat at the shore", () -> game.boatX <= 98);
        pause(200);
        assertEquals(98, game.boatX);
        canvas.keyReleased('4');

        canvas.pointerPressed(game.boatX + 95, 200);
        canvas.pointerDragged(400, 200);
        // The boat keeps the 95-pixel grab offset: 400 - 95 = 305, 639 - 95 = 544 is held to 500,
        // and 99 - 95 = 4 is held to 98.
        assertEquals(305, game.boatX);
        canvas.pointerDragged(639, 200);
        assertEquals(500, game.boatX);
        canvas.pointerDragged(99, 200);
        assertEquals(98, game.boatX);
    }

    @Test
    public void menSitWhileThereIsRoomAndScoreByTypeAtTheShore() {
        MPCanvas game = startGame();
        arrange(game, () -> {
            manOverBoat(game, 0, 2);
            manOverBoat(game, 1, 3);
            manOverBoat(game, 2, 4);
        });
        waitFor("three in the boat", () -> game.menInBoat == 3);
        assertEquals(50, game.intLife);
        // The boat is full at three, so a fourth man falls past it into the water and costs a
        // life.
        arrange(game, () -> manOverBoat(game, 0, 1));
        waitFor("the man past the full boat to reach the water", () -> game.intLife == 49);
        assertEquals(3, game.menInBoat);

        dragBoatAshore(game);
        waitFor("the landing", () -> game.menInBoat == 0);
        // Landing men of types 2, 3 and 4 scores 90, empties the boat and shows two walking men.
        assertEquals(90, game.totalScore);
        int walking = 0;
        for (int i = 0; i < game.walkingMan.length; i++) {
            walking += game.walkingMan[i].visible ? 1 : 0;
        }
        assertEquals(2, walking);
    }

    @Test
    public void powerUpsChangeTheBoatUntilTheShore() {
        MPCanvas game = startGame();
        // The count is one short, so the next tick drops a symbol, and the next time is then drawn
        // from 700..949.
        arrange(game, () -> game.featureCount = game.featureNextTime - 1);
        waitFor("a symbol to fall", () -> game.featureIndex != -1);
        assertTrue(game.featureNextTime >= 700 && game.featureNextTime < 950);

        // Symbol 1 caught with three men aboard gives the small boat with one seat, keeps one man,
        // costs two lives (50 to 48) and vibrates.
        arrange(game, () -> {
            game.featureIndex = 1;
            game.featureX = game.boatX + game.boatXOffset[game.boatIndex] + 10;
            game.featureY = game.boatY - 5;
            game.menInBoat = 3;
            game.menInBoatType[0] = game.menInBoatType[1] = game.menInBoatType[2] = 0;
        });
        waitFor("the small boat", () -> game.maxMenInBoat == 1);
        assertEquals(0, game.boatIndex);
        assertEquals(1, game.menInBoat);
        assertEquals(48, game.intLife);
        assertTrue(printed().contains("vibra:"));

        arrange(game, () -> {
            game.featureIndex = 0;
            game.featureX = game.boatX + game.boatXOffset[game.boatIndex] + 10;
            game.featureY = game.boatY - 5;
        });
        // Symbol 0 gives the large boat with five seats, and reaching the shore brings back the
        // normal boat with three.
        waitFor("the large boat", () -> game.maxMenInBoat == 5);
        assertEquals(2, game.boatIndex);
        dragBoatAshore(game);
        waitFor("the normal boat", () -> game.maxMenInBoat == 3);
        assertEquals(1, game.boatIndex);
    }

    @Test
    public void rescuesBeyondTheTargetCompleteTheLevel() {
        MPCanvas game = startGame();
        arrange(game, () -> {
            // With the boat at the shore, landing one man takes rescued from 14 to 15 while level
            // 0 continues, only speeding up from its starting value to 74.
            game.rescued = 14;
            game.menInBoat = 1;
            game.menInBoatType[0] = 0;
            game.boatX = 98;
        });
        waitFor("the fifteenth rescue", () -> game.rescued == 15);
        assertEquals(74, game.intLevelSpeed);
        assertEquals(0, game.intLevel);
        arrange(game, () -> {
            game.menInBoat = 1;
            game.menInBoatType[0] = 1;
        });
        // The next landing passes the target of 15, so level 1 starts at speed 70 with a target of
        // 20 and rescued reset to 0.
        waitFor("the next level", () -> game.intLevel == 1);
        assertEquals(70, game.intLevelSpeed);
        assertEquals(20, game.target);
        assertEquals(0, game.rescued);
        assertTrue(game.showLevelCompletion);
        waitFor("the message to fade", () -> !game.showLevelCompletion);
    }
}
