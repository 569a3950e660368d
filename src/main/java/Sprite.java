/*
 * Wraps an image, or a rectangle of one, so the frames of a sheet share a single Image. Each
 * sprite draws its own region at a given top-left corner, and split cuts it into frames that point
 * at the same image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// an image, or a region of one
public final class Sprite {

    public int width;
    public int height;
    private Image image;
    private int left;
    private int top;

    public Sprite(int id) {
        this(GameText.loadResource(id));
    }

    public Sprite(byte[] png) {
        image = Image.createImage(png, 0, png.length);
        width = image.getWidth();
        height = image.getHeight();
    }

    public Sprite(Sprite sheet, int x, int y, int w, int h) {
        image = sheet.image;
        left = sheet.left + x;
        top = sheet.top + y;
        width = w;
        height = h;
    }

    public void draw(Graphics graphics, int x, int y) {
        graphics.drawRegion(image, left, top, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // n frames of equal width, left to right
    public Sprite[] split(int n) {
        Sprite[] frames = new Sprite[n];
        // Integer division drops the remainder, e.g. width 50 split 3 gives 16-pixel frames and
        // the last 2 pixels go unused.
        int w = width / n;
        for (int k = 0; k < n; k++) {
            frames[k] = new Sprite(this, k * w, 0, w, height);
        }
        return frames;
    }
}
