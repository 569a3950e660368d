/*
 * Opens the pause menu on the day screen and in a match. Each time, continuing returns to the same
 * mode, and the match then runs to full time.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class PauseTest {

    @Test
    public void pauseOnTheDayScreenAndInAMatchThenContinue() throws Exception {
        Phone.boot();
        Army army = Phone.newGame(0);
        String[] texts = GameText.texts;
        Phone.pause(11);
        // Text 14, the saving item, is offered only on the day screen.
        assertArrayEquals(new String[] {texts[11], texts[7], texts[14], texts[4]}, Phone.menu().items);
        Phone.waitFor(() -> Phone.screen() == 100);
        assertEquals(0, army.mode);
        // A Friday, so the next day brings the match.
        army.calendar.set(2026, Calendar.DECEMBER, 11);
        Phone.press(Phone.select());
        Phone.waitFor(() -> army.mode == 6);
        // no saving in a match
        Phone.pause(11);
        assertArrayEquals(new String[] {texts[11], texts[7], texts[4]}, Phone.menu().items);
        Phone.waitFor(() -> Phone.screen() == 100);
        assertEquals(6, army.mode);
        Phone.press(Phone.select());
        Phone.waitFor(() -> army.mode == 0);
    }
}
