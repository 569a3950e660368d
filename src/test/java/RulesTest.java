/*
 * Checks, against a booted game, the rules the game's helpers keep: text wrapping and %U
 * formatting, resource loading from the paks, PNG palette recolouring with its CRC, six-bit
 * fixed-point arithmetic and the sine table, the save format of one entry, and the shortening of
 * long names. All tests share one game started once before any of them runs. Each test calls
 * GameText, Army or Phone directly and compares results with values worked out by hand.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.zip.CRC32;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// the rules the jobs rest on, in the running game
public class RulesTest {

    @BeforeClass
    public static void start() throws Exception {
        // Tests run only once the main menu exists and GameText has finished loading, since text
        // and resources come from that load.
        Phone.start();
        Phone.waitFor(() -> Phone.menu() != null && !GameText.loading);
    }

    @Test
    public void wrappingKeepsLinesWithinTheWidth() {
        // The width is that of "three four", so those two words just fit on one line and every
        // other line must fit under the same limit.
        int width = GameText.stringWidth(0, "three four");
        String[] lines = GameText.wrapText("one two three four five\nsix", width, 0);
        for (String line : lines) {
            assertTrue(line, GameText.stringWidth(0, line) <= width);
        }
        // Joining with spaces gives back the words in order, with the newline taken as a break; a
        // non-empty line after the newline would break this.
        assertEquals("one two three four five six", String.join(" ", lines));
        // The newline forces "six" onto a line of its own, even though "five six" would fit.
        assertEquals("six", lines[lines.length - 1]);
        // a word wider than a line is cut
        lines = GameText.wrapText("abcdefghijklmnopqrstuvwxyz", width, 0);
        assertTrue(lines.length > 1);
        // Cut pieces are joined with no space, since the word was split inside itself and nothing
        // was dropped.
        assertEquals("abcdefghijklmnopqrstuvwxyz", String.join("", lines));
    }

    @Test
    public void formattingFillsEachPercentUInTurn() {
        // Text 21 holds three %U markers filled left to right, so "A", "B" and "C" land in order
        // around its fixed words.
        assertEquals("A\nVersion B\nC", GameText.formatText(21, new String[] {"A", "B", "C"}));
        assertEquals("More games at x", GameText.formatText(45, new String[] {"x"}));
        // An id with no text gives "No text: " and the id rather than null.
        assertEquals("No text: 402", GameText.getText(402));
    }

    @Test
    public void pakEntriesComeBackWhole() {
        byte[] title = GameText.loadResource(0x10000);
        Image image = Image.createImage(title, 0, title.length);
        assertEquals(176, image.getWidth());
        assertEquals(208, image.getHeight());
        // This entry exists but is empty, so a zero-length array comes back, not null.
        assertEquals(0, GameText.loadResource(131072).length);
        assertEquals("MThd", new String(GameText.loadResource(0x2001f), 0, 4));
        // back to the first pak
        assertEquals(9, new Sprite(GameText.loadResource(0x10005)).split(9).length);
        // Only a negative id gives null here.
        assertNull(GameText.loadResource(-1));
    }

    @Test
    public void recolouringRewritesThePaletteAndItsCrc() throws Exception {
        InputStream in = getClass().getResourceAsStream("/l.png");
        byte[] png = new byte[in.available()];
        new DataInputStream(in).readFully(png);
        int[] pixel = new int[1];
        Image.createImage(png, 0, png.length).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // The mask 0xFFFFFF drops the alpha byte, so the pair maps the pixel's own colour to
        // 0x112233 (1122867).
        byte[] copy = GameText.recolorPng(png, new int[] {pixel[0] & 16777215, 1122867});
        Image.createImage(copy, 0, copy.length).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(1122867, pixel[0] & 16777215);
        // ISO-8859-1 maps each byte to one char, so the index found equals the byte offset of the
        // chunk type.
        int chunk = new String(copy, "ISO-8859-1").indexOf("PLTE");
        int length = new DataInputStream(new ByteArrayInputStream(copy, chunk - 4, 4)).readInt();
        CRC32 crc = new CRC32();
        // The PNG CRC covers the four type bytes plus the data, so length + 4 bytes from the type.
        crc.update(copy, chunk, length + 4);
        // The stored CRC sits just after the data, at type + 4 + length; it must match the new
        // palette's CRC.
        assertEquals((int) crc.getValue(), new DataInputStream(new ByteArrayInputStream(copy, chunk + 4 + length, 4)).readInt());
    }

    @Test
    public void fixedPointHasSixFractionBits() {
        // One is 64 here: 3.0 × 2.0 is 192 × 128 = 24576, and shifted right by 6 gives 384, which
        // is 6.0.
        assertEquals(6 << 6, GameText.fixedMultiply(3 << 6, 2 << 6));
        // -1.5 × 1.5: -96 × 96 = -9216, shifted right by 6 gives -144, which is -2.25.
        assertEquals(-144, GameText.fixedMultiply(-96, 96));
        assertEquals(0, GameText.fixedMultiply(0, 96));
        assertEquals(32, GameText.divFixed(64, 128));
        // A zero divisor returns the dividend unchanged instead of throwing.
        assertEquals(100, GameText.divFixed(100, 0));
        // the sine table, 64 = 1.0, within two steps of the true sine
        int[] sin = (int[]) Phone.get("sinTable");
        for (int deg = 0; deg < 360; deg++) {
            // Each of the 360 whole degrees is checked against Math.sin scaled by 64, allowing an
            // error of 2.
            assertEquals("sin " + deg, Math.sin(Math.toRadians(deg)) * 64, sin[deg], 2.0);
        }
    }

    @Test
    public void unitsRoundTripWithNoneAndSome() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        Army.writeEntry(out, null);
        Army.writeEntry(out, new Unit(7, 3, 0));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // A null entry reads back as null, and the stream stays aligned so the next entry still
        // reads whole.
        assertNull(Army.readEntry(in));
        Unit unit = Army.readEntry(in);
        assertArrayEquals(new int[] {7, 3, 0}, new int[] {unit.other, unit.goalsFor, unit.goalsAgainst});
        // -1 shows the reads used up every written byte, with none left over.
        assertEquals(-1, in.read());
    }

    @Test
    public void aLongNameIsShortenedToHalfAMenuLine() {
        Army army = new Army(Phone.game);
        assertEquals("Ad", army.shorten("Ad"));
        String name = army.shorten("Wwwwwwwwwwww");
        assertTrue(name, name.endsWith(".") && name.length() < 12);
        // The limit is half the width left once a fifth is taken off; on a 176-wide screen, 176 -
        // 35 = 141, halved to 70.
        assertTrue(GameText.stringWidth(2, name) <= (Screen.screenWidth - Screen.screenWidth / 5) / 2);
    }
}
