/*
 * Saves games into chosen slots and checks that each slot loads back by itself and that saving one
 * slot leaves the others empty. Both tests share one phone booted before them and its record
 * store, so each ends by quitting to the main menu for the next.
 */
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

// each slot's game goes to its own record, slot + 1, in the record store
public class SlotTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void aGameSavedInSlotThreeAloneLoadsBack() throws Exception {
        Army army = Phone.newGame(2);
        // No day is played, so the loaded game must still read 3 March.
        army.calendar.set(2026, Calendar.MARCH, 3);
        Phone.pause(14);
        Phone.quit();
        Phone.choose(5);
        Phone.choose(13);
        // Two presses of DOWN move the load menu from the first slot to the third.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.select());
        Phone.waitFor(() -> Phone.screen() == 100 && Phone.army() != army && Phone.army().mode == 0);
        assertEquals(2, Phone.army().slot);
        assertEquals(3, Phone.army().calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, Phone.army().calendar.get(Calendar.MONTH));
        Phone.quit();
    }

    @Test
    public void aNewGameOverUsedSlotTwoLeavesSlotOneAlone() throws Exception {
        // Slot 1 is used once first, so the second new game starts over a slot that already holds
        // a save.
        Phone.newGame(1);
        Phone.pause(14);
        Phone.quit();
        Army army = Phone.newGame(1);
        assertEquals(1, army.slot);
        army.calendar.set(2026, Calendar.MAY, 5);
        Phone.pause(14);
        // A "-" label shows the first slot still holds no game.
        assertEquals("-", ((String[]) Phone.get("slotLabels"))[0]);
        RecordStore store = RecordStore.openRecordStore("LMA2008", false);
        assertEquals(0, store.getRecordSize(2));
        store.closeRecordStore();
        Phone.quit();
    }
}
