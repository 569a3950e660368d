/*
 * Choosing "more games" with ms-upSell set to 2 closes the game and passes the URL on to the
 * phone.
 */
import org.junit.Test;

public class UpsellLinkTest {

    @Test
    public void moreGamesHandsTheUrlToThePhoneAndCloses() throws Exception {
        Phone.boot("ms-upSell: 2", "ms-upSellUrl: http://localhost/more");
        Phone.choose(44);
        Phone.waitFor(() -> !GameText.running);
        // The URL only shows up in the phone's messages after the game has stopped running.
        Phone.waitFor(() -> Phone.messages.toString().contains("http://localhost/more"));
    }
}
