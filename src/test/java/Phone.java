import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

// the game in MicroEmulator's headless runner, in this JVM: start, keys, ticks, and a look at its state
final class Phone {

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    // what MicroEmulator showed, such as a URL handed to the phone
    static final List<String> messages = new Vector<String>();
    static GameText game;

    // target/season.jad and these lines ("key: value") as the MIDlet's properties
    static void start(String... properties) throws Exception {
        // The properties are added at the end of target/season.jad, which the build must have made
        // first.
        String jad = new String(Files.readAllBytes(Paths.get("target/season.jad")), "UTF-8") + String.join("\n", properties) + "\n";
        File file = File.createTempFile("season", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad.getBytes("UTF-8"));
        // Each start adds another listener. After several starts in one JVM, a text may be
        // recorded more than once.
        Message.addListener((level, title, text, error) -> messages.add(text));
        // The system class loader lets the tests see the game's own statics. RMS in memory keeps
        // no save past this JVM.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--propertiesjad", file.getPath(), "Main"});
        waitFor(() -> GameText.midlet != null && Display.getDisplay(GameText.midlet).getCurrent() instanceof GameText);
        game = (GameText) Display.getDisplay(GameText.midlet).getCurrent();
    }

    // from the sound question through the brand and title screens to the main menu
    static void boot(String... properties) throws Exception {
        start(properties);
        fromSoundQuestion();
    }

    static void fromSoundQuestion() {
        waitFor(() -> menu() != null && GameText.texts[25].equals(menu().title) && !GameText.loading);
        press(select());
        waitFor(() -> screen() == 5);
        press(select());
        waitFor(() -> screen() == 2);
        press(FIRE);
        waitFor(() -> screen() == 10 && GameText.texts[4].equals(menu().title) && !(Boolean) get("transitioning"));
    }

    static void press(int... keys) {
        for (int key : keys) {
            // a key pressed during a fade or the loading circle may be cleared
            waitFor(() -> !(Boolean) get("transitioning") && !GameText.loading);
            int frame = GameText.frameCounter;
            game.keyPressed(key);
            game.keyReleased(key);
            // a whole tick has seen the key
            waitFor(() -> GameText.frameCounter > frame + 1 || !GameText.running);
        }
    }

    // moves to the item with this text and selects it
    static void choose(int text) {
        String label = GameText.texts[text];
        Menu menu = menu();
        // The loop is bounded by the item count, so a missing label fails the assertion instead of
        // pressing forever.
        for (int k = 0; k < menu.items.length && !label.equals(menu.items[menu.selected]); k++) {
            press(DOWN);
        }
        assertEquals(label, menu.items[menu.selected]);
        press(select());
        waitFor(() -> !(Boolean) get("transitioning"));
    }

    // the soft key that selects: the left one, the right one when ms-skPos mirrors them
    static int select() {
        return GameText.mirrorSoftKeys ? RIGHT_SOFT : LEFT_SOFT;
    }

    // from the main menu: Play, New game, the slot (confirmed when used), the name "Ad", the first side
    static Army newGame(int slot) {
        choose(5);
        choose(12);
        // Slots 0 to 3, reached from the first with at most three presses.
        for (int k = 0; k < 3 && menu().selected != slot; k++) {
            press(DOWN);
        }
        press(select());
        // The confirm menu appears only for a slot already in use.
        if (menu() == get("confirmMenu")) {
            press(select());
        }
        return nameAndSide();
    }

    // the name "Ad" and the first side: the day screen
    static Army nameAndSide() {
        waitFor(() -> screen() == 100 && army() != null && army().mode == 11);
        press('2', '3', select());
        waitFor(() -> army().mode == 12);
        press(select());
        waitFor(() -> army().mode == 0);
        return army();
    }

    // the pause menu's item, from the game
    static void pause(int text) {
        // From the game, the right soft key opens the pause menu first. From a menu, the item is
        // chosen directly.
        if (screen() == 100) {
            press(RIGHT_SOFT);
            waitFor(() -> screen() == 10 && GameText.texts[10].equals(menu().title));
        }
        choose(text);
    }

    // the pause menu's "Main menu", confirmed: back to the main menu
    static void quit() {
        pause(4);
        press(DOWN, select());
        waitFor(() -> army() == null && screen() == 10 && GameText.texts[4].equals(menu().title));
    }

    static void ticks(int count) {
        try {
            // A tick is taken as 60 ms of sleep, not as counted frames.
            Thread.sleep(60L * count);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // After 15 s it fails, and the message shows the screen and menu it stopped on.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited 15 s; screen " + screen() + ", menu " + (menu() == null ? null : menu().title));
            }
            ticks(1);
        }
    }

    // a field of GameText, static or the game's own
    static Object get(String name) {
        try {
            Field field = GameText.class.getDeclaredField(name);
            field.setAccessible(true);
            // For a static field, the game object passed here is ignored.
            return field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static Menu menu() {
        return (Menu) get("currentMenu");
    }

    // GameText's screen: 2 title, 4 press any key, 5 brand, 10 menus, 30 end of demo, 100 playing
    static int screen() {
        // state is an int, read boxed through reflection.
        return (Integer) get("state");
    }

    static Army army() {
        return (Army) get("playerData");
    }
}
