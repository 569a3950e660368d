/*
 * In the exit question, item 28 goes back to the main menu and item 27 stops the game and ends the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void noReturnsAndYesEndsTheMidlet() throws Exception {
        Phone.boot();
        Phone.choose(9);
        Phone.choose(28);
        assertEquals(GameText.texts[4], Phone.menu().title);
        Phone.choose(9);
        Phone.choose(27);
        // running turns false first; the MIDlet's context goes afterwards.
        Phone.waitFor(() -> !GameText.running);
        // notifyDestroyed: the phone lets go of the MIDlet
        Phone.waitFor(() -> MIDletBridge.getMIDletContext(GameText.midlet) == null);
        assertFalse(GameText.running);
    }
}
