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
        String jad = new String(Files.readAllBytes(Paths.get("target/season.jad")), "UTF-8") + String.join("\n", properties) + "\n";
        File file = File.createTempFile("season", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad.getBytes("UTF-8"));
        Message.addListener((level, title, text, error) -> messages.add(text));
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--propertiesjad", file.getPath(), "Main"});
        waitFor(() -> GameText.midlet != null && Display.getDisplay(GameText.midlet).getCurrent() instanceof GameText);
        game = (GameText) Display.getDisplay(GameText.midlet).getCurrent();
    }

    // from the sound question through the brand and title screens to the main menu
    static void boot(String... properties) throws Exception {
        start(properties);
        waitFor(() -> menu() != null && GameText.texts[25].equals(menu().title));
        press(LEFT_SOFT);
        waitFor(() -> screen() == 5);
        press(LEFT_SOFT);
        waitFor(() -> screen() == 2);
        press(FIRE);
        waitFor(() -> screen() == 10 && GameText.texts[4].equals(menu().title));
    }

    static void press(int... keys) {
        for (int key : keys) {
            waitFor(() -> !(Boolean) get("transitioning"));
            game.keyPressed(key);
            game.keyReleased(key);
            ticks(3);
        }
    }

    // moves to the item with this text and selects it
    static void choose(int text) {
        String label = GameText.texts[text];
        Menu menu = menu();
        for (int k = 0; k < menu.items.length && !label.equals(menu.items[menu.selected]); k++) {
            press(DOWN);
        }
        assertEquals(label, menu.items[menu.selected]);
        press(LEFT_SOFT);
        waitFor(() -> !(Boolean) get("transitioning"));
    }

    static void ticks(int count) {
        try {
            Thread.sleep(60L * count);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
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
        return (Integer) get("license");
    }

    static Army army() {
        return (Army) get("playerData");
    }
}
