/*
 * Plays the shooting contest through the real MIDlet with the Game helper. The tests press '5' in
 * time with the power and aim cursors, then check the score, the spot moves and the best-score
 * screens. The MIDlet starts once for the class. Before each test it returns to the menu and picks
 * the item two right presses on, which with no tournament saved skips item 1 and lands on the
 * contest.
 */
package telsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ContestTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Before
    public void contest() throws Exception {
        Game.menu();
        Game.choose(2);
    }

    // '5' once the power cursor is near x, and again once the aim cursor is near y
    private static void shot(int x, int y) {
        // A cursor within 3 of 20 falls inside shoot's window of 6, so shot(20, 20) always scores.
        assertTrue(Game.until(() -> World.states[2] == 0 && GameScreen2.shotPhase == 0
                && Math.abs(GameScreen2.cursorX - x) <= 3, 300));
        Game.screen.keyPressed(53);
        Game.frames(1);
        Game.screen.keyReleased(53);
        assertTrue(Game.until(() -> Math.abs(GameScreen2.cursorY - y) <= 3, 20));
        Game.screen.keyPressed(53);
        Game.frames(1);
        Game.screen.keyReleased(53);
    }

    @Test
    public void tenBasketsArePerfectAndANewRecord() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten made shots use all five spots twice, and the tenth ends the contest.
            shot(20, 20);
        }
        assertTrue(Game.until(() -> GameScreen2.screenState == 10, 200));
        assertTrue(World.finished);
        assertEquals(10, Game.midlet.matchScreen.homeScore);
        Game.frames(1);
        Game.tap(54);
        assertTrue(RecordStoreHelper.loadFlagRecord(1, 4)[3]);
        Game.frames(1);
        Game.tap(54);
        assertEquals(11, GameScreen2.screenState);
        Game.tap(54);
        // The best score is read back as the text digits of record 9.
        assertEquals("10", new String(RecordStoreHelper.loadByteRecord(9, 3), 0, 2));
        assertEquals(2, Game.midlet.menuScreen.state);
    }

    @Test
    public void onlyTheMiddleScoresAndEachSpotTakesTwoShots() {
        int[] spot = World.spotsFor(0);
        assertEquals(spot[0], World.posX[0]);
        // x 4 is 16 from 20, so this shot misses. After the rebound lands, the player restarts on
        // spot 0 again, because shots is 1.
        shot(4, 20);
        assertTrue(Game.until(() -> World.states[2] == 2, 100));
        assertTrue(Game.until(() -> World.states[2] == 0, 100));
        assertEquals(spot[0], World.posX[0]);
        shot(20, 20);
        assertTrue(Game.until(() -> Game.midlet.matchScreen.homeScore == 1, 100));
        assertTrue(Game.until(() -> World.states[2] == 0 && GameScreen2.shotPhase == 0, 100));
        // The made shot brings shots to 2, so the restart moves to spot 1.
        assertTrue(World.posX[0] != spot[0] || World.posY[0] != spot[1]);
    }

    @Test
    public void bestScoreIsReadFromItsDigits() {
        // best, score, 1 when it is a new record
        int[][] cases = {{7, 8, 1}, {7, 7, 0}, {10, 9, 0}, {9, 10, 1}};
        for (int i = 0; i < cases.length; i++) {
            RecordStoreHelper.saveIntRecord((byte) 9, new int[]{cases[i][0]});
            Game.midlet.matchScreen.homeScore = cases[i][1];
            Game.screen.screen = 1;
            GameScreen2.screenState = 10;
            // '6' moves on from state 10. Only a score above the best should show state 11, with
            // screen still 1.
            Game.tap(54);
            if (cases[i][1] == 10) {
                // the perfect page first
                Game.tap(54);
            }
            String name = "best " + cases[i][0] + ", score " + cases[i][1];
            assertEquals(name, cases[i][2] == 1, GameScreen2.screenState == 11);
            assertEquals(name, cases[i][2] == 1 ? 1 : 0, Game.screen.screen);
        }
    }
}
