/*
 * With ms-skPos: 1 the soft keys swap: the right one selects and the left one backs out. The
 * select icon is painted at the right-hand corner.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MirroredKeysTest {

    @Test
    public void theSoftKeysAndTheirIconsSwapSides() throws Exception {
        Phone.boot("ms-skPos: 1");
        assertEquals(64, Phone.game.keyAction(Phone.RIGHT_SOFT));
        assertEquals(128, Phone.game.keyAction(Phone.LEFT_SOFT));
        // the main menu has only the select icon: on the right
        Image select = Image.createImage(20, 20);
        GameText.hudSprites[0].draw(select.getGraphics(), 0, 0);
        // A pixel of the select icon drawn alone, compared with the screen's corners below.
        int icon = pixel(select, 1, 1);
        Image screen = Image.createImage(Screen.screenWidth, Screen.screenHeight);
        Phone.game.paint(screen.getGraphics());
        assertEquals(icon, pixel(screen, Screen.screenWidth - 5, Screen.screenHeight - 5));
        assertNotEquals(icon, pixel(screen, 4, Screen.screenHeight - 5));
        Phone.choose(6);
        // The left soft key now backs out of Help.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(GameText.texts[4], Phone.menu().title);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }
}
