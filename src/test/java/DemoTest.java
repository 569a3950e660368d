/*
 * In demo mode 1 the main menu leads with the offer (text 385) and a demo play item (43). The
 * offer page has no link and the pause menu has no save item. Leaving the game shows the
 * end-of-demo screen before the main menu returns.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DemoTest {

    @Test
    public void aDemoPlaysWithoutSavingThenShowsItsScreen() throws Exception {
        Phone.boot("ms-demoMode: 1");
        String[] texts = GameText.texts;
        assertArrayEquals(new String[] {texts[385], texts[43], texts[6], texts[7], texts[8], texts[9]}, Phone.menu().items);
        // the offer: the operator sells the full game, nothing to follow here
        Phone.choose(385);
        assertEquals(texts[393], String.join(" ", Phone.menu().items));
        assertFalse(Phone.menu().linkEnabled);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(43);
        assertEquals(texts[401], String.join(" ", Phone.menu().items));
        Phone.press(Phone.select());
        Phone.nameAndSide();
        Phone.pause(11);
        // Unlike the full game's pause menu, text 14 is missing, so a demo cannot be saved.
        assertArrayEquals(new String[] {texts[11], texts[7], texts[4]}, Phone.menu().items);
        Phone.waitFor(() -> Phone.screen() == 100);
        Phone.pause(4);
        Phone.press(Phone.select());
        Phone.waitFor(() -> Phone.screen() == 30 && Phone.army() == null);
        assertEquals(0, Phone.get("demoPhase"));
        Phone.press(Phone.select());
        Phone.waitFor(() -> Phone.screen() == 10 && texts[4].equals(Phone.menu().title));
    }
}
