import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Screen extends Canvas {

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    // the phone's fonts: small plain, medium bold
    public static final Font[] fonts = new Font[] {
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM)};
    // per logical font: index in fonts, colour (-1 keeps the current one)
    public static final int[] fontMap = new int[] {0, 0xffffff, 1, 0xffffff, 1, 0xffffff, 0, 0xffff00};
    // per phone font: space above, space below
    public static final int[] fontOffsets = new int[] {0, 0, 0, 0};
    // per logical font: -1 hidden, 0 bitmap, 1 phone font
    public static final int[] fontTypes = new int[] {1, 1, 1, 1};
    // no bitmap-font art in this build
    public static final boolean customFonts = false;
    public static final int[] glyphSets = new int[0];
    public static final int[] glyphResources = new int[0];
    private static Screen canvas;
    private static boolean hidden;

    protected Screen() {
        canvas = this;
        // Full-screen mode can change the size, so the size is read after it. The call is made
        // here too, in case the phone sends no sizeChanged of its own.
        setFullScreenMode(true);
        sizeChanged(getWidth(), getHeight());
    }

    protected void sizeChanged(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // Halved by shift: a width of 176 gives centerX 88.
        centerX = width >> 1;
        centerY = height >> 1;
    }

    // a key code to GameText's masks: 1 up, 2 down, 4 left, 8 right, 16 fire, 64 left soft key, 128 right soft key
    protected final int keyAction(int keyCode) {
        // The soft keys have no game action, so they are tested first. With mirrorSoftKeys false,
        // -6 gives true != false, which is 64. Mirrored, it gives 128.
        if (keyCode == -6 || keyCode == -7) {
            return (keyCode == -6) != GameText.mirrorSoftKeys ? 64 : 128;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 16;
            default:
                return 0;
        }
    }

    // 0 start-up and 1 stop the music; 2 keeps a looping song going, 1 while it plays
    public static int audio(int op) {
        if (op == 2) {
            return GameText.updateSong() ? 1 : 0;
        }
        GameText.stopSong();
        return 0;
    }

    public static void playAudio(int channel, int song) {
        // Only channel 3 plays. Other channels are ignored.
        if (channel == 3) {
            GameText.playSong(song);
        }
    }

    // 0 hands a URL to the phone, 1 names the language
    public static void platformRequest(int kind, String value) throws ConnectionNotFoundException {
        if (kind == 0) {
            GameText.midlet.platformRequest(value);
        } else if (kind == 1) {
            canvas.setTitle(value);
        }
    }

    // the phone's own name for its FIRE key
    public static String fireKeyName() {
        return canvas.getKeyName(canvas.getKeyCode(FIRE));
    }

    public void paint(Graphics graphics) {
        // The whole screen is open to drawing each frame, whatever clip was set before.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    protected void hideNotify() {
        hidden = true;
        // While suspended, no frames run, so frameCounter stands still.
        GameText.suspended = true;
    }

    protected void showNotify() {
        // Only a show that follows a hide resumes. The first show asks for no reset.
        if (hidden) {
            hidden = false;
            GameText.suspended = false;
            GameText.resetRequested = true;
        }
    }
}
