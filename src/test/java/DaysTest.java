/*
 * Plays through single days on one shared game. A select on the day screen runs the 24-hour step,
 * which ends back on the day screen with the date, weekday and day count moved on. When the new
 * day is a Saturday, a match starts instead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

// select works through a day; Saturdays are matches
public class DaysTest {

    private static Army army;

    @BeforeClass
    public static void newGame() throws Exception {
        Phone.boot();
        army = Phone.newGame(0);
    }

    @Test
    public void aDayMovesTheDateOnOverTheYearsEnd() {
        army.calendar.set(2025, Calendar.DECEMBER, 31);
        int days = army.dayCount;
        Phone.press(Phone.select());
        assertEquals(13, army.mode);
        assertEquals(0, army.softKeys);
        Phone.waitFor(() -> army.mode != 13);
        assertEquals(0, army.mode);
        assertEquals(1, army.calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.JANUARY, army.calendar.get(Calendar.MONTH));
        assertEquals(2026, army.calendar.get(Calendar.YEAR));
        // 1 January 2026 falls on a Thursday.
        assertEquals(Calendar.THURSDAY, army.currentDay);
        assertEquals(days + 1, army.dayCount);
        assertFalse(GameText.loading);
    }

    @Test
    public void aSaturdayIsAMatchWhoseResultGoesFirst() {
        for (int k = 0; k < army.entries.length; k++) {
            // Distinct results let the shift be checked by identity below.
            army.entries[k] = new Unit(k % 8, k, 0);
        }
        Unit[] before = army.entries.clone();
        // 11 December 2026 is a Friday, so the day worked through ends on a Saturday.
        army.calendar.set(2026, Calendar.DECEMBER, 11);
        Phone.press(Phone.select());
        Phone.waitFor(() -> army.mode == 6);
        // In the match the same select key switches fast mode on.
        Phone.press(Phone.select());
        assertTrue(Army.fastMode);
        Phone.waitFor(() -> army.mode == 0);
        assertFalse(Army.fastMode);
        Unit result = army.entries[0];
        assertNotEquals(army.side, result.other);
        assertTrue(result.goalsFor >= 0 && result.goalsAgainst >= 0);
        for (int k = 1; k < army.entries.length; k++) {
            // Each old result moved one slot back; the tenth fell off.
            assertSame(before[k - 1], army.entries[k]);
        }
    }
}
