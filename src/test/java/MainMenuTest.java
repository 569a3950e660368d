/*
 * Checks the main menu on one boot: its items, the Help page's naming of the phone's fire key, the
 * About line, the sound toggle and how key codes become the masks the game reads.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

// boot, Help, About, Sound and the key masks; each test starts and ends at the main menu
public class MainMenuTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void bootEndsAtTheMainMenu() {
        String[] texts = GameText.texts;
        assertArrayEquals(new String[] {texts[5], texts[6], texts[7], texts[8], texts[9]}, Phone.menu().items);
    }

    @Test
    public void helpNamesTheFireKey() {
        Phone.choose(6);
        String page = String.join(" ", Phone.menu().items);
        assertEquals(GameText.texts[6], Phone.menu().title);
        // Help uses the phone's own key name, so the page differs from phone to phone.
        assertTrue(page, page.contains(Phone.game.getKeyName(Phone.game.getKeyCode(Canvas.FIRE))));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(GameText.texts[4], Phone.menu().title);
    }

    @Test
    public void aboutShowsNameVersionAndCopyright() {
        Phone.choose(8);
        String page = String.join(" ", Phone.menu().items);
        assertEquals(GameText.texts[3] + " Version 1.0.0 " + GameText.texts[22], page);
        Phone.press(Phone.RIGHT_SOFT);
    }

    @Test
    public void soundTogglesOnAndOff() {
        Phone.choose(7);
        assertEquals(GameText.texts[19], Phone.menu().items[0]);
        // Either the select soft key or fire toggles the item: 19 becomes 18 with sound on, and
        // back again.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(GameText.texts[18], Phone.menu().items[0]);
        assertEquals(true, Phone.get("soundEnabled"));
        // the menu song was asked for (no sound device here: it stays silent)
        assertEquals(0, Phone.get("loopTrack"));
        Phone.press(Phone.FIRE);
        assertEquals(GameText.texts[19], Phone.menu().items[0]);
        assertEquals(false, Phone.get("soundEnabled"));
        Phone.press(Phone.RIGHT_SOFT);
    }

    @Test
    public void keysReachTheGameAsMasks() {
        GameText game = Phone.game;
        assertEquals(64, game.keyAction(Phone.LEFT_SOFT));
        assertEquals(128, game.keyAction(Phone.RIGHT_SOFT));
        int[] actions = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE};
        for (int k = 0; k < actions.length; k++) {
            // UP, DOWN, LEFT, RIGHT and FIRE give 1, 2, 4, 8 and 16, one bit each.
            assertEquals(1 << k, game.keyAction(game.getKeyCode(actions[k])));
        }
        // A key with no game action, such as the star key, gives 0.
        assertEquals(0, game.keyAction(Canvas.KEY_STAR));
    }
}
