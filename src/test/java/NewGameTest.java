/*
 * Creates a game from the main menu and checks name entry, the side choice and the first day
 * screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Calendar;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void nameThenSideThenTheDayScreen() throws Exception {
        Phone.boot();
        Phone.choose(5);
        Phone.choose(12);
        Phone.press(Phone.select());
        Phone.waitFor(() -> Phone.screen() == 100 && Phone.army() != null && Phone.army().mode == 11);
        Army army = Phone.army();
        // an empty name is refused; back deletes a letter, not the game
        Phone.press(Phone.select());
        assertEquals(11, army.mode);
        Phone.press('4', '6', Phone.RIGHT_SOFT, '3', '#', '5', Phone.select());
        Phone.waitFor(() -> army.mode == 12);
        assertEquals("Gd J", army.playerName);
        // Down, down, up steps the side 0 to 1 to 2 and back to 1.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.UP);
        assertEquals(1, army.side);
        Phone.press(Phone.select());
        Phone.waitFor(() -> army.mode == 0);
        assertEquals(100, Phone.screen());
        // The calendar starts on today's date.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), army.calendar.get(Calendar.DAY_OF_YEAR));
        // Side 1 is named by text 51.
        assertEquals(GameText.texts[51], army.getLabel(army.side));
        assertFalse(army.typing);
    }
}
