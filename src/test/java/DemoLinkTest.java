/*
 * With demo mode 2 and a demo URL, leaving a demo game reaches the end-of-demo screen with no
 * game. A select moves to its second phase, whose page is text 392 with the link on; selecting
 * that stops the game and hands the URL to the phone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DemoLinkTest {

    @Test
    public void quittingTheDemoOffersTheLinkWhichClosesTheGame() throws Exception {
        Phone.boot("ms-demoMode: 2", "ms-demoUrl: http://localhost/buy");
        Phone.choose(43);
        Phone.press(Phone.select());
        Phone.nameAndSide();
        Phone.pause(4);
        Phone.press(Phone.select());
        Phone.waitFor(() -> Phone.screen() == 30 && Phone.army() == null);
        Phone.press(Phone.select());
        Phone.waitFor(() -> Phone.screen() == 30 && (Integer) Phone.get("demoPhase") == 1);
        assertEquals(GameText.texts[392], String.join(" ", Phone.menu().items));
        assertTrue(Phone.menu().linkEnabled);
        Phone.press(Phone.select());
        Phone.waitFor(() -> !GameText.running);
        Phone.waitFor(() -> Phone.messages.toString().contains("http://localhost/buy"));
    }
}
