/*
 * Hides the canvas behind a form and, separately, pauses the MIDlet; either way the frame counter
 * stops. After the return, the press-any-key screen waits for one key before the same game goes on
 * at the day screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class InterruptionTest {

    @Test
    public void theGameStandsStillThenGoesOnAfterAKey() throws Exception {
        Phone.boot();
        Army army = Phone.newGame(0);
        Display display = Display.getDisplay(GameText.midlet);
        // a call hides the canvas
        display.setCurrent(new Form("call"));
        Phone.waitFor(() -> GameText.suspended);
        standsStill();
        display.setCurrent(Phone.game);
        resumesOnAKey(army);
        // the phone pauses the MIDlet
        GameText.midlet.pauseApp();
        standsStill();
        GameText.midlet.startApp();
        resumesOnAKey(army);
    }

    private static void standsStill() {
        int frame = GameText.frameCounter;
        // Five ticks are 300 ms of wall time, enough for frames to run if the game were not
        // suspended.
        Phone.ticks(5);
        assertEquals(frame, GameText.frameCounter);
    }

    private static void resumesOnAKey(Army army) {
        Phone.waitFor(() -> Phone.screen() == 4);
        assertTrue(!GameText.suspended);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() == 100);
        assertEquals(army, Phone.army());
        assertEquals(0, army.mode);
    }
}
