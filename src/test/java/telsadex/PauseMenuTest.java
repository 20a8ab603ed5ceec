/*
 * Walks the pause menu of a tournament match in one sequence: it pauses, resumes, turns sound off,
 * refuses and then accepts going back to the main menu, and finally quits. At the end MIDletBridge
 * holds no context for the MIDlet.
 */
package telsadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseMenuTest {

    @Test
    public void pauseFreezesPlayAndItsItemsWork() throws Exception {
        Game.start();
        // Key 5 leaves the title, two chooses pass TORNEO and the round page, and -6 pauses: page
        // 0, match clock off, positions unchanged over 10 frames.
        Game.tap(53);
        Game.choose(0);
        Game.choose(0);
        Game.frames(5);
        Game.tap(-6);
        assertEquals(0, GameScreen2.screenState);
        assertFalse(Game.screen.timer.matchClockEnabled);
        int[] x = World.posX.clone();
        Game.frames(10);
        assertArrayEquals(x, World.posX);
        // CONTINUAR
        Game.tap(53);
        // Resuming turns the clock back on, and player 1 moves again within 10 frames.
        assertEquals(5, GameScreen2.screenState);
        assertTrue(Game.screen.timer.matchClockEnabled);
        Game.frames(10);
        assertFalse(World.posX[1] == x[1]);
        // SONIDO
        Game.tap(-7, 54, 53);
        // -7 then 6 reach SONIDO, and 5 turns it off, which is also stored in record 1.
        assertFalse(TelsadexMIDlet.flags[0]);
        assertEquals(0, RecordStoreHelper.loadByteRecord(1, 4)[0]);
        // MENU PRINCIPAL: asked, refused, then accepted
        Game.tap(54, 53);
        // 6, 5 pick MENU PRINCIPAL and page 8 asks; 4 refuses and goes back to pause page 0; 5, 6
        // accept and land on menu state 2.
        assertEquals(8, GameScreen2.screenState);
        Game.tap(52);
        assertEquals(0, GameScreen2.screenState);
        Game.tap(53, 54);
        assertEquals(0, Game.screen.screen);
        assertEquals(2, Game.midlet.menuScreen.state);
        // SALIR: asked, then accepted
        Game.hold();
        Game.choose(0);
        Game.choose(0);
        Game.tap(-7, 52, 53);
        // SALIR asks on page 7, and 6 accepts it.
        assertEquals(7, GameScreen2.screenState);
        Game.tap(54);
        assertNull(MIDletBridge.getMIDletContext(Game.midlet));
    }
}
