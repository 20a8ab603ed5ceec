/*
 * Checks what the MIDlet leaves after loading: the game screen on display in the title state, the
 * default flag record, and byte records 2 to 9 with at least two bytes each. It also checks that
 * every text index the code reads is present and that splitPages breaks each paged text into lines
 * no wider than its limit plus one, without losing bytes.
 */
package telsadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Test
    public void loadingEndsOnTheTitleWithTheSaveRecords() {
        assertSame(Game.screen, Display.getDisplay(Game.midlet).getCurrent());
        assertEquals(0, Game.screen.screen);
        assertEquals(0, Game.midlet.menuScreen.state);
        assertArrayEquals(new boolean[]{true, false, false, false}, RecordStoreHelper.loadFlagRecord(1, 4));
        for (int record = 2; record <= 9; record++) {
            assertTrue(RecordStoreHelper.loadByteRecord(record, 2).length >= 2);
        }
        Game.frames(1);
    }

    @Test
    public void everyTextTheCodeReadsIsThereAndPagesSplit() {
        // Each listed text, and each of the team names 0 to 5, must hold more than one byte.
        int[] read = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
            37, 38, 47, 48, 56, 60, 61, 62, 63, 64, 65, 66, 67, 68, 70, 73, 74, 75, 77, 78};
        for (int i = 0; i < read.length; i++) {
            assertTrue("tx " + read[i], TelsadexMIDlet.textData.pages[read[i]].length > 1);
        }
        for (int i = 0; i <= 5; i++) {
            assertTrue("j " + i, GameScreen2.teamNames.pages[i].length > 1);
        }
        // the texts drawn with drawPage, with their line widths
        int[][] pages = {{20, 20}, {21, 20}, {47, 24}, {56, 24}, {68, 20}, {78, 20}};
        // Each pair is a text index and its line width; the line lengths must add up to the text's
        // length, so the split neither drops nor adds bytes.
        for (int i = 0; i < pages.length; i++) {
            byte[] text = TelsadexMIDlet.textData.pages[pages[i][0]];
            byte[][] lines = GameScreen.splitPages(text, pages[i][1]);
            int length = 0;
            for (int line = 0; line < lines.length; line++) {
                assertTrue(lines[line].length <= pages[i][1] + 1);
                length += lines[line].length;
            }
            assertEquals("tx " + pages[i][0], text.length, length);
        }
        // a text within its line width is one line
        assertEquals(1, GameScreen.splitPages(new byte[]{10, 100, 11}, 20).length);
    }
}
