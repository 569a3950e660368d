/*
 * Plays one day of a new game in the first slot, saves it from the pause menu and checks the save
 * through the menu labels and the record store. The test then moves through the sound and main
 * menus, loads the save and compares the loaded game, field by field, with the one it saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Calendar;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

// save, quit and load: the same game comes back
public class SaveLoadTest {

    @Test
    public void saveQuitAndLoad() throws Exception {
        Phone.boot();
        Army army = Phone.newGame(0);
        // A fixed date makes the expected day after one step known: 3 March becomes 4 March.
        army.calendar.set(2026, Calendar.MARCH, 3);
        Phone.press(Phone.select());
        // Select runs the first day; mode 0 with dayCount 1 means that day has ended.
        Phone.waitFor(() -> army.mode == 0 && army.dayCount == 1);
        army.entries[0] = new Unit(5, 2, 1);
        // The entry is set after the day has run, so only the save can carry it into the loaded
        // game.
        Phone.pause(14);
        // Both the new-game and load menus show the saved slot as the player name, " - " and text
        // 50.
        String label = "Ad - " + GameText.texts[50];
        assertEquals(label, ((Menu) Phone.get("newGameMenu")).items[0]);
        assertEquals(label, ((Menu) Phone.get("loadGameMenu")).items[0]);
        RecordStore store = RecordStore.openRecordStore("LMA2008", false);
        // Two records are expected here, not one per slot.
        assertEquals(2, store.getNumRecords());
        store.closeRecordStore();
        // the sound menu, opened from the pause menu, goes back there; after quitting, to the main menu
        Phone.pause(7);
        Phone.press(Phone.RIGHT_SOFT);
        // The right soft key leaves the sound menu and returns to the pause menu it came from.
        assertEquals(GameText.texts[10], Phone.menu().title);
        Phone.quit();
        Phone.choose(7);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(GameText.texts[4], Phone.menu().title);
        Phone.choose(5);
        Phone.choose(13);
        Phone.press(Phone.select());
        // A new Army object in mode 0 on screen 100 shows the load has finished, rather than the
        // old game still showing.
        Phone.waitFor(() -> Phone.screen() == 100 && Phone.army() != army && Phone.army().mode == 0);
        Army loaded = Phone.army();
        assertEquals("Ad", loaded.playerName);
        assertEquals(0, loaded.side);
        assertEquals(1, loaded.dayCount);
        assertEquals(4, loaded.calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, loaded.calendar.get(Calendar.MONTH));
        assertEquals(army.currentDay, loaded.currentDay);
        Unit result = loaded.entries[0];
        // The entry must be a new object read from the store, not the one still held in memory.
        assertNotSame(army.entries[0], result);
        assertEquals(5, result.other);
        assertEquals(2, result.goalsFor);
        assertEquals(1, result.goalsAgainst);
        // An empty entry stays null after saving and loading.
        assertEquals(null, loaded.entries[1]);
    }
}
