import javax.microedition.midlet.MIDlet;

public final class Main extends MIDlet {

    protected void startApp() {
        // A null midlet means the first start. Any later startApp is a resume.
        if (GameText.midlet == null) {
            new GameText(this);
        } else {
            // back from pauseApp: "press any key", then the game goes on
            GameText.suspended = false;
            GameText.resetRequested = true;
        }
    }

    protected void pauseApp() {
        GameText.suspended = true;
    }

    public void destroyApp(boolean unconditional) {
        GameText.running = false;
    }
}
