/*
 * With ms-upSell set to 1, "more games" becomes the first main menu item and opens a page that
 * names the URL.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UpsellPageTest {

    @Test
    public void moreGamesIsAPageNamingTheUrl() throws Exception {
        Phone.boot("ms-upSell: 1", "ms-upSellUrl: http://localhost/more");
        assertEquals(GameText.texts[44], Phone.menu().items[0]);
        Phone.choose(44);
        assertEquals(GameText.texts[44], Phone.menu().title);
        // The page lines are joined with spaces because the sentence built from text 45 can wrap
        // over several items.
        assertEquals("More games at http://localhost/more", String.join(" ", Phone.menu().items));
        Phone.press(Phone.RIGHT_SOFT);
        // The right soft key returns from the page to the main menu.
        assertEquals(GameText.texts[4], Phone.menu().title);
    }
}
