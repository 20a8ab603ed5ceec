/*
 * Drives the main menu of the emulated MIDlet by key code and checks the menu state, screen and
 * match settings that each item leads to. Before each test Game.menu returns to the main menu, and
 * Game.choose(n) picks the nth item counted from TORNEO. The sound flag, the saved round in record
 * 8 and the half length live in the record store and in statics, so they carry over between tests,
 * and tests that change them write them back.
 */
package telsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// From TORNEO, with no tournament saved, the items to the right are CALLE, CONCURSO, DURACION,
// SONIDO, AYUDA, CREDITOS and SALIR.
public class MenuScreenTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Before
    public void mainMenu() throws Exception {
        Game.menu();
    }

    @Test
    public void titleThenMenuAndSoundOffStaysOffAfterARestart() throws Exception {
        // as the MIDlet loads it
        Game.midlet.menuScreen = new MenuScreen(Game.midlet, false);
        // A new MenuScreen opens on state 0, the title, and key 1 moves on to menu state 2.
        Game.midlet.menuScreen.reset();
        assertEquals(0, Game.midlet.menuScreen.state);
        Game.tap(49);
        assertEquals(2, Game.midlet.menuScreen.state);
        // Item 4, SONIDO, clears flags[0] and stores 0 in byte 0 of record 1.
        Game.choose(4);
        assertFalse(TelsadexMIDlet.flags[0]);
        assertEquals(0, RecordStoreHelper.loadByteRecord(1, 4)[0]);
        TelsadexMIDlet.flags[0] = true;
        // Setting the flag to true and then resetting a fresh MenuScreen makes it false again, so
        // reset reads it back from record 1.
        new MenuScreen(Game.midlet, false).reset();
        assertFalse(TelsadexMIDlet.flags[0]);
        Game.choose(0);
        assertTrue(RecordStoreHelper.loadFlagRecord(1, 4)[0]);
    }

    @Test
    public void torneoShowsRoundOneThenATournamentMatch() throws Exception {
        Game.choose(0);
        // TORNEO first shows the round page (state 14) at round 0; choosing again starts a match
        // on the main court, home team 5 against team 0, with 2-minute halves.
        assertEquals(14, Game.midlet.menuScreen.state);
        assertEquals(0, GameScreen2.round);
        Game.choose(0);
        assertEquals(1, Game.screen.screen);
        assertEquals(5, GameScreen2.screenState);
        assertFalse(GameScreen2.altCourt);
        assertFalse(GameScreen2.contestMode);
        assertEquals(5, GameScreen2.teams[0]);
        assertEquals(0, GameScreen2.teams[1]);
        assertEquals(2, Game.screen.timer.minutes);
    }

    @Test
    public void continuarOnlyWithASavedTournamentAndResumesIt() throws Exception {
        // hidden: the first item right of TORNEO is CALLE
        Game.choose(1);
        assertTrue(GameScreen2.altCourt);
        // Round 3 in record 8, together with this flag record, makes item 1 CONTINUAR, which
        // resumes against team 3 with 1-minute halves.
        RecordStoreHelper.saveByteRecord((byte) 8, new byte[]{3, 1});
        RecordStoreHelper.saveFlagRecord((byte) 1, new boolean[]{true, false, true, false});
        Game.menu();
        Game.choose(1);
        assertEquals(14, Game.midlet.menuScreen.state);
        assertEquals(3, GameScreen2.round);
        Game.choose(0);
        assertFalse(GameScreen2.altCourt);
        assertEquals(3, GameScreen2.teams[1]);
        assertEquals(1, Game.screen.timer.minutes);
        // Writing the flags back with index 2 false leaves later tests without a saved tournament.
        RecordStoreHelper.saveFlagRecord((byte) 1, new boolean[]{true, false, false, false});
    }

    @Test
    public void calleIsAStreetMatchAgainstATeamOfTheFive() throws Exception {
        Game.choose(1);
        assertEquals(1, Game.screen.screen);
        assertTrue(GameScreen2.altCourt);
        assertFalse(GameScreen2.contestMode);
        assertEquals(5, GameScreen2.teams[0]);
        assertTrue(GameScreen2.teams[1] >= 0 && GameScreen2.teams[1] <= 4);
    }

    @Test
    public void concursoStartsTheContest() throws Exception {
        Game.choose(2);
        assertTrue(GameScreen2.contestMode);
        assertFalse(GameScreen2.altCourt);
        assertEquals(1, Game.screen.timer.minutes);
        assertEquals(30, Game.screen.timer.seconds);
    }

    @Test
    public void duracionCyclesTheHalfLength() throws Exception {
        int[] minutes = {3, 1, 2};
        for (int i = 0; i < minutes.length; i++) {
            Game.choose(3);
            // CALLE
            Game.tap(52, 52, 53);
            // Each DURACION press steps the half length 2 → 3 → 1 → 2; keys 4, 4, 5 move from
            // DURACION back to CALLE and start a street match so the value can be read from the
            // timer.
            Game.hold();
            assertEquals(minutes[i], Game.screen.timer.minutes);
            Game.menu();
        }
    }

    @Test
    public void ayudaPagesThroughTheHelpAndBack() throws Exception {
        Game.choose(5);
        assertEquals(3, Game.midlet.menuScreen.state);
        int shown = 1;
        // Key 6 turns a page until the state leaves 3, and shown counts the help pages seen; the
        // expected count rounds the line count up to whole pages, so 15 lines give (15 + 6) / 7 =
        // 3.
        for (int i = 0; i < 10 && Game.midlet.menuScreen.state == 3; i++) {
            Game.tap(54);
            Game.frames(1);
            shown += Game.midlet.menuScreen.state == 3 ? 1 : 0;
        }
        // seven lines a page
        assertEquals((GameScreen.splitPages(TelsadexMIDlet.textData.pages[20], 20).length + 6) / 7, shown);
        assertTrue(shown > 1);
        assertEquals(2, Game.midlet.menuScreen.state);
        assertEquals(0, GameScreen.pageIndex);
        // Help is opened again and turned one page, then key 4 leaves at once to state 2 with
        // pageIndex back at 0.
        Game.tap(53, 54);
        Game.frames(1);
        Game.tap(52);
        assertEquals(2, Game.midlet.menuScreen.state);
        assertEquals(0, GameScreen.pageIndex);
    }

    @Test
    public void creditosUntilAKey() throws Exception {
        Game.choose(6);
        assertEquals(4, Game.midlet.menuScreen.state);
        Game.tap(50);
        assertEquals(2, Game.midlet.menuScreen.state);
    }

    @Test
    public void softKeysAreBackAndAccept() throws Exception {
        Game.choose(5);
        // Soft key -7 turns the help page and -6 leaves; five -6 presses then move the cursor from
        // AYUDA back to TORNEO, where 5 opens the round page and -7 starts the match.
        Game.tap(-7);
        assertEquals(1, GameScreen.pageIndex);
        Game.tap(-6);
        assertEquals(2, Game.midlet.menuScreen.state);
        Game.tap(-6, -6, -6, -6, -6);
        Game.tap(53);
        assertEquals(14, Game.midlet.menuScreen.state);
        Game.tap(-7);
        Game.hold();
        assertEquals(1, Game.screen.screen);
    }
}
