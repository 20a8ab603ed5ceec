/*
 * Drives whole matches in the emulated MIDlet by pressing key codes on the game screen, stepping
 * frames and reading the static state in World, GameScreen2, the match screen and the record
 * store. Each test starts from a new tournament match. The shoot helper holds 5 until
 * World.states[2] reaches 13, releases it, waits for the shot to resolve and returns the change in
 * the home score. The restart helper waits for a player to enter state 25 and then for both
 * players to drop below 2. Several tests write side, state, position or clock values straight into
 * that shared static state to set up a case.
 */
package telsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MatchTest {

    /**
     * The MIDlet is booted once for the whole class, while the tournament match at 19 is set up
     * again before every test.
     */
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Before
    public void tournamentMatch() throws Exception {
        Game.tournament();
    }

    // '5' held until the ball leaves the hands, then the shot resolved; the points it made
    private static int shoot() {
        // The helper returns a difference, not the score, so a miss gives 0, which the retry loops
        // in pointsByDistance test for.
        int before = Game.midlet.matchScreen.homeScore;
        Game.screen.keyPressed(53);
        // The result of until is ignored here, so a shot that never leaves the hands falls through
        // and yields 0 points.
        Game.until(() -> World.states[2] == 13, 20);
        Game.screen.keyReleased(53);
        // States 13 and 17 both count as a shot still in progress, so the wait ends on any other
        // ball state or at the bound of 80.
        Game.until(() -> World.states[2] != 13 && World.states[2] != 17, 80);
        return Game.midlet.matchScreen.homeScore - before;
    }

    // the restart after a basket, until play resumes
    private static void restart() {
        // Both waits are asserted, so a basket with no restart, or a restart that never gives back
        // play, fails the calling test.
        assertTrue(Game.until(() -> World.states[0] == 25 || World.states[1] == 25, 60));
        assertTrue(Game.until(() -> World.states[0] < 2 && World.states[1] < 2, 200));
    }

    @Test
    public void tournamentMatchToTheNextRound() throws Exception {
        assertTrue(Game.screen.timer.matchClockEnabled && Game.screen.timer.shotClockEnabled);
        assertEquals(0, World.states[2]);
        // Key 6 held for ten frames must move player 0 exactly 160 units toward larger x.
        int x = World.posX[0];
        Game.screen.keyPressed(54);
        Game.frames(10);
        Game.screen.keyReleased(54);
        assertEquals(x + 160, World.posX[0]);
        // near the hoop: a dunk, the panel, and the scorer restarts from the check spot
        Game.holdAt(190, 40);
        assertEquals(2, shoot());
        assertTrue(GameScreen2.showingPanel);
        restart();
        assertEquals(0, World.states[2]);
        // World.spotsFor(0)[0] is the x that the scoring side's player 0 is returned to.
        assertEquals(World.spotsFor(0)[0], World.posX[0]);
        // the phone attacks and scores in time
        World.states[2] = 1;
        // The ball is handed to player 1 by writing the ball state and currentSide directly, and
        // 3000 is a loose bound for the phone's side to score.
        World.currentSide = 1;
        assertTrue(Game.until(() -> Game.midlet.matchScreen.awayScore > 0, 3000));
        // the clock runs
        Game.screen.timer.paused = false;
        // Sleeping 1.3 s of wall time lets the unpaused clock tick at least once: seconds above 0
        // and minutes below 2 show it counted down from a 2:00 half.
        Thread.sleep(1300);
        Game.hold();
        assertTrue(Game.screen.timer.seconds > 0 && Game.screen.timer.minutes < 2);
        // Setting the home score to 20 keeps side 0 ahead of the single away basket when time runs
        // out.
        Game.midlet.matchScreen.homeScore = 20;
        Game.endHalf();
        Game.frames(1);
        assertEquals(5, GameScreen2.screenState);
        // The second half starts with World.states[2] at 1, the same value the other tests write
        // to give the ball to player 1.
        assertEquals(1, World.states[2]);
        Game.endHalf();
        assertEquals(6, GameScreen2.screenState);
        Game.tap(54);
        Game.hold();
        // Winning returns to menu state 14 with round 1 saved in byte 0 of record 8, and the next
        // opponent index equals the round, so choosing item 0 meets team 1.
        assertEquals(0, Game.screen.screen);
        assertEquals(14, Game.midlet.menuScreen.state);
        assertEquals(1, GameScreen2.round);
        assertEquals(1, RecordStoreHelper.loadByteRecord(8, 2)[0]);
        Game.choose(0);
        assertEquals(1, GameScreen2.teams[1]);
    }

    @Test
    public void streetMatchEndsOnTheWonPage() throws Exception {
        Game.menu();
        Game.choose(1);
        // Record 8 is zeroed first, so the check below shows that a street win leaves the saved
        // round at 0.
        RecordStoreHelper.saveByteRecord((byte) 8, new byte[]{0, 0});
        Game.midlet.matchScreen.homeScore = 4;
        Game.endHalf();
        Game.endHalf();
        Game.tap(54);
        // The first 6 after the match shows page 3; one frame later a second 6 goes back to menu
        // state 2.
        assertEquals(3, GameScreen2.screenState);
        assertEquals(0, RecordStoreHelper.loadByteRecord(8, 2)[0]);
        Game.frames(1);
        Game.tap(54);
        assertEquals(2, Game.midlet.menuScreen.state);
    }

    @Test
    public void pointsByDistance() {
        int three = 0;
        // A shot may miss, so each distance is retried up to 40 times until it scores: from x 80 a
        // basket is worth 3, from x 150 it is worth 2.
        for (int i = 0; i < 40 && three == 0; i++) {
            Game.holdAt(80, 40);
            three = shoot();
        }
        assertEquals(3, three);
        assertEquals(1, Game.midlet.matchScreen.statsC[0]);
        restart();
        int two = 0;
        for (int i = 0; i < 40 && two == 0; i++) {
            Game.holdAt(150, 40);
            two = shoot();
        }
        assertEquals(2, two);
        assertEquals(1, Game.midlet.matchScreen.statsC[0]);
        // After one three and one two, statsC[0] stays 1 while statsB[0] reaches 2.
        assertEquals(2, Game.midlet.matchScreen.statsB[0]);
    }

    @Test
    public void makeItTakeItAfterABasket() {
        World.currentSide = 1;
        World.states[2] = 1;
        // Positions are court points shifted left by 3, so this puts player 1 at court point
        // 190,40, the same spot that holdAt uses for the dunk.
        World.posX[1] = 190 << 3;
        World.posY[1] = 40 << 3;
        assertTrue(Game.until(() -> Game.midlet.matchScreen.awayScore > 0, 100));
        restart();
        assertEquals(1, World.currentSide);
        assertEquals(1, World.states[2]);
        // After the restart the scorer keeps the ball: player 1 at 560 (70 << 3) and player 0 at
        // 800 (100 << 3), with the shot clock refilled to 24.
        assertEquals(560, World.posX[1]);
        assertEquals(800, World.posX[0]);
        assertEquals(24, Game.screen.timer.shotClock);
        assertTrue(Game.screen.timer.matchClockEnabled);
    }

    @Test
    public void noShotBeforeClearingTheBall() {
        Game.holdAt(150, 40);
        // With currentSide 1 while player 0 holds the ball inside the line, pressing 5 starts
        // nothing: the ball stays with player 0 at height 0.
        World.currentSide = 1;
        Game.screen.timer.shotClock = 9;
        Game.screen.keyPressed(53);
        Game.frames(5);
        Game.screen.keyReleased(53);
        assertEquals(0, World.states[2]);
        assertEquals(0, World.heights[0]);
        assertEquals(1, World.currentSide);
        // beyond the three-point line
        World.posX[0] = 90 << 3;
        // One frame past x 90 switches currentSide to 0 and resets the shot clock to 24, after
        // which 5 starts a shot.
        Game.frames(1);
        assertEquals(0, World.currentSide);
        assertEquals(24, Game.screen.timer.shotClock);
        Game.screen.keyPressed(53);
        assertTrue(Game.until(() -> World.states[2] == 13, 20));
        Game.screen.keyReleased(53);
    }

    @Test
    public void shotClockViolationHandsTheBallOver() {
        Game.holdAt(100, 40);
        // A shot clock of 0 becomes a violation on the next frame: a sub panel with violationSide
        // 0, the side passes to 1, and player 1 restarts through state 25 before taking the ball
        // with a full 24.
        Game.screen.timer.shotClock = 0;
        Game.frames(1);
        assertTrue(GameScreen2.showingSubPanel);
        assertEquals(0, Game.midlet.matchScreen.violationSide);
        assertEquals(1, World.currentSide);
        assertEquals(25, World.states[1]);
        assertTrue(Game.until(() -> World.states[1] < 2, 200));
        assertEquals(1, World.states[2]);
        assertEquals(24, Game.screen.timer.shotClock);
    }

    @Test
    public void stealShowsTheBadgeAndTheBallMustBeCleared() {
        boolean stolen = false;
        // Each try puts player 0 40 units (5 court points) right of player 1, who holds the ball,
        // and presses 5 for one frame; a try may fail, so up to 60 are made.
        for (int i = 0; i < 60 && !stolen; i++) {
            World.posX[1] = 150 << 3;
            World.posY[1] = 40 << 3;
            World.posX[0] = World.posX[1] + 40;
            World.posY[0] = World.posY[1];
            World.states[1] = 0;
            World.states[2] = 1;
            World.currentSide = 1;
            Game.screen.keyPressed(53);
            Game.frames(1);
            Game.screen.keyReleased(53);
            stolen = World.states[2] == 0;
        }
        assertTrue(stolen);
        assertTrue(GameScreen2.showingBadge);
        assertEquals(0, World.stealer);
        assertEquals(1, Game.midlet.matchScreen.statsE[0]);
        // currentSide stays 1 after the steal, so the stealer must still clear the ball, as in
        // noShotBeforeClearingTheBall.
        assertEquals(1, World.currentSide);
    }

    @Test
    public void halfEndsOnlyWithTheBallDeadOrHeldOnTheGround() {
        Game.holdAt(150, 40);
        Game.screen.keyPressed(53);
        Game.until(() -> World.states[2] == 13, 20);
        Game.screen.keyReleased(53);
        // The clock hits 0:00 while the ball is in flight: matchOver and page 5 come within three
        // frames, but page 9 waits until the ball is dead (2) or held by a player on the ground.
        Game.clock(0, 0);
        Game.frames(3);
        assertTrue(Game.midlet.matchScreen.matchOver);
        assertEquals(5, GameScreen2.screenState);
        assertTrue(Game.until(() -> GameScreen2.screenState == 9, 400));
        int ball = World.states[2];
        assertTrue(ball == 2 || (ball < 2 && World.heights[ball] == 0));
        assertFalse(World.states[2] == 13);
    }
}
