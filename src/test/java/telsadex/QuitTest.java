/*
 * Key 5 leaves the title and 4 wraps from TORNEO to SALIR; the MIDlet keeps its MIDletBridge
 * context until 5 selects SALIR, and loses it after.
 */
package telsadex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void salirEndsTheMidlet() throws Exception {
        Game.start();
        Game.tap(53, 52);
        assertNotNull(MIDletBridge.getMIDletContext(Game.midlet));
        Game.tap(53);
        assertNull(MIDletBridge.getMIDletContext(Game.midlet));
    }
}
