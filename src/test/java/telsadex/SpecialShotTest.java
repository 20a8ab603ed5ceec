/*
 * Checks a key code that arms one special high shot, and key 0, which hands player 0 to the phone.
 * The shoot helper releases 5 once the ball is in flight and returns the most negative
 * World.heights[2] seen, stopping when the flight state ends, a quake starts or 120 frames pass. A
 * result below -2000 marks the high shot and one above -1500 an ordinary shot.
 */
package telsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpecialShotTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Before
    public void tournamentMatch() throws Exception {
        Game.tournament();
    }

    // '5' held until the ball leaves; the lowest height the ball reaches before it is resolved
    private static int shoot() {
        Game.screen.keyPressed(53);
        Game.until(() -> World.states[2] == 13, 20);
        Game.screen.keyReleased(53);
        int top = 0;
        for (int i = 0; i < 120 && World.states[2] == 13 && World.quake == 0; i++) {
            Game.frames(1);
            top = Math.min(top, World.heights[2]);
        }
        return top;
    }

    @Test
    public void codeArmsOneHighShotThatScoresWithItsEffects() {
        Game.holdAt(100, 40);
        // Keys 4, 2, 7, 6 form the code; shotReady still reads false afterwards, yet the next shot
        // is the high one.
        Game.tap(52, 50, 55, 54);
        assertFalse(World.shotReady);
        int marquee = GameScreen2.animIndex;
        assertTrue(shoot() < -2000);
        assertTrue(GameScreen2.animIndex != marquee);
        assertFalse(World.shotReady);
        // From x 100 it scores 3, starts the quake and screen shake, queues one bonus and counts
        // once in statsF[0].
        assertEquals(3, Game.midlet.matchScreen.homeScore);
        assertTrue(World.quake > 0 && World.screenShake);
        assertEquals(1, World.pendingBonus);
        assertEquals(1, Game.midlet.matchScreen.statsF[0]);
        // after the celebration every effect ends and play goes on
        assertTrue(Game.until(() -> World.states[0] == 25, 60));
        Game.frames(2);
        assertFalse(World.bonusFlag);
        assertEquals(0, World.quake);
        assertFalse(World.screenShake);
        assertTrue(Game.until(() -> World.states[0] < 2, 200));
        marquee = GameScreen2.animIndex;
        Game.holdAt(100, 40);
        // A second shot from the same spot is ordinary and leaves animIndex unchanged, so the code
        // arms a single shot only.
        assertTrue(shoot() > -1500);
        assertEquals(marquee, GameScreen2.animIndex);
    }

    @Test
    public void aWrongKeyInTheCodeDoesNotArmIt() {
        Game.holdAt(100, 40);
        // A 1 before the final 6 breaks the sequence.
        Game.tap(52, 50, 55, 49, 54);
        assertTrue(shoot() > -1500);
        assertFalse(World.shotReady);
    }

    @Test
    public void zeroHandsSideZeroToThePhoneAndBack() {
        // Key 0 sets controlledPlayer to -1, after which 6 no longer turns player 0 right and the
        // phone plays until statsA[0] rises; 0 again restores control.
        Game.tap(48);
        assertEquals(-1, World.controlledPlayer);
        Game.screen.keyPressed(54);
        Game.frames(3);
        Game.screen.keyReleased(54);
        assertFalse(Game.midlet.matchScreen.dirRight);
        assertTrue(Game.until(() -> Game.midlet.matchScreen.statsA[0] > 0, 1000));
        Game.tap(48);
        assertEquals(0, World.controlledPlayer);
        Game.screen.keyPressed(54);
        Game.frames(1);
        assertTrue(Game.midlet.matchScreen.dirRight);
        Game.screen.keyReleased(54);
    }

    @Test
    public void autopilotTakesNoContestShots() throws Exception {
        Game.menu();
        Game.choose(2);
        // In the contest, 0 sets phoneSides[0] while controlledPlayer stays 0, and over 100 frames
        // the ball and player 0 stay in state 0 with no shot.
        Game.tap(48);
        assertTrue(World.phoneSides[0]);
        assertEquals(0, World.controlledPlayer);
        Game.frames(100);
        assertEquals(0, World.states[2]);
        assertEquals(0, World.states[0]);
    }
}
