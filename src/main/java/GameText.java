import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameText extends Screen implements Runnable, CommandListener {

    private boolean waitingForKey;
    public static boolean resetRequested;
    public static boolean running;
    public static boolean suspended;
    private static int loopTrack = -1;
    private static boolean savedFlag = false;
    private static boolean soundEnabled = true;
    private Army playerData;
    public static Main midlet;
    private static GameText instance;
    private static Random random = new Random();
    public static int frameCounter;
    private int timer;
    public static Sprite[] hudSprites;
    private static int state = -1;
    private static int previousState;
    public static boolean loading;
    private Thread thread = null;
    private boolean transitioning;
    private int transNext;
    private int transParam;
    private static int brandIndex;
    private static Sprite brandImage;
    private static int delayCounter;
    private static final Sprite[][] fontGlyphs = new Sprite[11][];

    public GameText(Main owner) {
        midlet = owner;
        instance = this;
        Display.getDisplay(owner).setCurrent(this);
        thread = new Thread(this);
        thread.start();
    }

    private void changeState(int next) {
        switch (next) {
            case 2:
                brandImage = null;
                backgroundImage = new Sprite(0x10000);
                loadLogo();
                Screen.playAudio(3, 0);
                clearInput();
                break;
            case 5:
                brandIndex = 0;
                clearInput();
                handleAction(9, -1, -1);
                timer = (int) System.currentTimeMillis();
                break;
            default:
                break;
        }
        state = next;
    }

    public final void run() {
        if (!running) {
            running = true;
            state = 0;
        }
        while (running) {
            long time = System.currentTimeMillis();
            try {
                if (resetRequested) {
                    resetRequested = false;
                    clearInput();
                    if (state != 4) {
                        Screen.audio(1);
                        if (texts != null) {
                            previousState = state;
                            state = 4;
                        }
                    }
                }
                if (!suspended) {
                    tick();
                }
                long diff = System.currentTimeMillis() - time;
                if (diff < 60) {
                    Thread.sleep(60 - diff);
                }
            } catch (Exception e) {
            }
        }
        Screen.audio(1);
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    private void loadLogo() {
        byte[] data = null;
        if (langCode != null) {
            try {
                data = readResource("l_" + langCode + ".png", false);
            } catch (Exception e) {
            }
        }
        if (data == null) {
            data = readResource("l.png", false);
        }
        logoImage = new Sprite(data);
    }

    public final void handleAction(int action, int type, int direction) {
        switch (action) {
            case 0:
                transitioning = true;
                setFade(Screen.screenWidth, Screen.screenHeight, 0, 8, direction != 1);
                transNext = 1;
                transParam = type;
                return;
            case 1:
                changeState(transParam);
                if (transitioning && fadeIn) {
                    handleAction(3, 2, 1);
                    return;
                }
                handleAction(2, -1, -1);
                return;
            case 2:
                transitioning = false;
                transNext = -1;
                transParam = -1;
                return;
            case 3:
                transitioning = true;
                setFade(Screen.screenWidth, Screen.screenHeight, 0, 8, type == 5 ? true : direction != 1);
                transNext = type;
                transParam = direction;
                return;
            case 4:
                backgroundImage = null;
                if (Screen.screenHeight < 176) {
                    logoImage = null;
                }
                break;
            case 5: {
                confirmMenu = null;
                handleAction(2, -1, -1);
                int selected = (currentMenu.parent == newGameMenu ? newGameMenu : currentMenu).selected;
                boolean load = type == 1;
                loading = true;
                repaintNow();
                Screen.audio(1);
                updateAngle(false);
                playerData = new Army(this);
                playerData.slot = (byte) selected;
                if (load) {
                    playerData.started = true;
                    System.out.println("load it");
                    loadState(1 + playerData.slot, playerData, -1);
                    System.out.println("loaded");
                }
                state = 100;
                mainMenu.selected = 0;
                clearImages();
                return;
            }
            case 6:
                break;
            case 7: {
                soundMenu.parent = null;
                Vector items = new Vector();
                items.addElement(texts[11]);
                if (soundMenu != null) {
                    items.addElement(texts[7]);
                }
                if (playerData.mode == 0 && !isDemoMode()) {
                    items.addElement(texts[14]);
                }
                items.addElement(texts[4]);
                items.trimToSize();
                String[] labels = new String[items.size()];
                items.copyInto(labels);
                pauseMenu = new Menu(texts[10], labels, 0);
                leaveMenu.parent = pauseMenu;
                setMenu(pauseMenu);
                if (transitioning) {
                    setFade(Screen.screenWidth, Screen.screenHeight, 0, 8, false);
                    transNext = 2;
                }
                return;
            }
            case 8:
                state = 100;
                clearImages();
                if (playerData.mode == 6) {
                    playerData.activate(true);
                }
                if (transitioning) {
                    setFade(Screen.screenWidth, Screen.screenHeight, 0, 8, false);
                    transNext = 2;
                    return;
                }
                return;
            case 9: {
                boolean failed = false;
                try {
                    String name = "brand" + brandIndex + ".png";
                    byte[] data = readResource(name, false);
                    if (data != null) {
                        brandImage = new Sprite(data);
                    } else {
                        failed = true;
                    }
                    brandIndex++;
                } catch (Exception e) {
                    failed = true;
                }
                if (failed) {
                    changeState(2);
                }
                if (brandIndex != 1) {
                    handleAction(3, 2, 1);
                    return;
                }
                return;
            }
            case 10:
                transitioning = true;
                setFade(Screen.screenWidth, Screen.screenHeight, 0, 8, true);
                return;
            case 12:
                transitioning = true;
                setFade(Screen.screenWidth, Screen.screenHeight, 0, 8, false);
                return;
            case 33: {
                loading = true;
                repaintNow();
                playerData.stop();
                playerData.releaseViews(true);
                playerData.releaseTables();
                playerData = null;
                soundMenu.parent = null;
                int demoStep = (currentMenu == pauseMenu) ? 4 : 3;
                if (isDemoMode()) {
                    startDemo(demoStep);
                    handleAction(3, 2, 1);
                } else {
                    setMenu(mainMenu);
                    handleAction(3, 6, 1);
                }
                endLoading();
                return;
            }
            default:
                return;
        }
        setMenu(mainMenu);
        if (transitioning && fadeIn) {
            setFade(Screen.screenWidth, Screen.screenHeight, 0, 8, false);
            transNext = 2;
            return;
        }
        handleAction(2, -1, -1);
    }

    public final void paint(Graphics graphics) {
        if (loading && state != 4) {
            drawLoading(graphics, true);
            super.paint(graphics);
            return;
        }
        try {
            switch (state) {
                case 2: {
                    backgroundImage.draw(graphics, Screen.centerX - (backgroundImage.width >> 1), Screen.centerY - (backgroundImage.height >> 1));
                    logoImage.draw(graphics, 5, 5);
                    int lineHeight = glyphHeight[1];
                    if (isDemoMode()) {
                        drawText(2, graphics, texts[43], Screen.screenWidth >> 1, Screen.screenHeight - (lineHeight << 2), Graphics.TOP | Graphics.HCENTER);
                    }
                    if ((frameCounter & 4) != 0) {
                        drawText(2, graphics, texts[40], Screen.screenWidth >> 1, Screen.screenHeight - (lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
                    }
                    break;
                }
                case 4:
                    fillScreen(graphics, 0);
                    drawText(2, graphics, texts[40], Screen.screenWidth >> 1, Screen.screenHeight - glyphHeight[2] >> 1, Graphics.TOP | Graphics.HCENTER);
                    break;
                case 5:
                    fillScreen(graphics, 0xffffff);
                    if (brandImage != null) {
                        brandImage.draw(graphics, Screen.screenWidth - brandImage.width >> 1, Screen.screenHeight - brandImage.height >> 1);
                    }
                    drawSoftKeys(graphics, 8);
                    break;
                case 10:
                    drawMenu(graphics);
                    break;
                case 30:
                    if (demoPhase == 0) {
                        fillScreen(graphics, 0);
                        if (demoImage != null) {
                            demoImage.draw(graphics, Screen.screenWidth - demoImage.width >> 1, Screen.screenHeight - demoImage.height >> 1);
                        }
                        drawSoftKeys(graphics, 2);
                        break;
                    }
                    instance.drawMenu(graphics);
                    break;
                case 100:
                    playerData.paint(graphics);
                    if (!Army.fastMode) {
                        drawSoftKeys(graphics, playerData.softKeys);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        if (transitioning) {
            if (fadeStep != 0 || !fadeIn) {
                graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
                graphics.setColor(0);
                int tileWidth = fadeAlpha >> 4;
                int tileHeight = fadeAlpha >> 4;
                if (fadeStep > fadeMax) {
                    if (fadeIn) {
                        tileWidth = 16;
                        tileHeight = 16;
                    } else {
                        tileWidth = 0;
                        tileHeight = 0;
                    }
                }
                for (int y = 0; y < Screen.screenHeight; y += 16) {
                    for (int x = 0; x < Screen.screenWidth; x += 16) {
                        graphics.fillRect(x, y, tileWidth, tileHeight);
                    }
                }
            }
        }
        super.paint(graphics);
    }

    private static void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
    }

    public static void startDelay(int frames) {
        delayCounter = 6;
    }

    public static boolean delayElapsed() {
        if (delayCounter > 0 && --delayCounter < 0) {
            delayCounter = 0;
        }
        if (delayCounter == 0) {
            return true;
        }
        return false;
    }

    public final void commandAction(Command command, Displayable displayable) {
    }

    private Sprite backgroundImage;
    private String langCode;
    private Sprite logoImage;
    private Sprite[] buttonImages;
    private Sprite menuBackdrop;

    private void tick() {
        try {
            if (transitioning) {
                if (fadeStep != 0 || !fadeIn) {
                    fadeAlpha = 255 / fadeMax * (fadeIn ? fadeStep : fadeMax - fadeStep);
                }
                if (fadeStep++ == fadeMax) {
                    repaintNow();
                    if (transitioning) {
                        handleAction(transNext, transParam, -1);
                    }
                }
            } else {
                if (waitingForKey) {
                    waitingForKey = Screen.audio(2) == 0;
                }
                switch (state) {
                    case 0: {
                        // fixed-point sine table (64 = 1.0), built by integrating its derivative
                        halfTurn = 180;
                        quarterTurn = 90;
                        sinTable = new int[360];
                        int velocity = 3648;
                        int position = 0;
                        for (int deg = 0; deg <= quarterTurn; deg++) {
                            int value = position / 57;
                            sinTable[deg] = value;
                            velocity -= value;
                            position += velocity / 57;
                        }
                        for (int deg = 1; deg <= quarterTurn; deg++) {
                            sinTable[deg + quarterTurn] = sinTable[quarterTurn - deg];
                        }
                        for (int deg = 1; deg < halfTurn; deg++) {
                            sinTable[deg + halfTurn] = -sinTable[deg];
                        }
                        sinTable[180] = 0;
                        sinTable[270] = -64;
                        shadowBias = -2;
                        shadowOffset = 4;
                        shadowStep = 13;
                        shadowBase = 100;
                        shadowScale = 3668;
                        shadowTable = new byte[1024];
                        int index = 0;
                        for (int row = 0; row < 32; row++) {
                            for (int col = 0; col < 32; col++) {
                                int slope = (row + 1 << 6) / (col + 1);
                                int ratio = (slope << 6) / fixedSqrt(64 + mulFixed(slope, slope));
                                boolean negative = false;
                                if (ratio < 0) {
                                    negative = true;
                                    ratio = -ratio;
                                }
                                int shade = 100 - mulFixed(fixedSqrt(64 - ratio),
                                        mulFixed(mulFixed(mulFixed(shadowBias, ratio) + shadowOffset, ratio) - shadowStep, ratio) + shadowBase);
                                if (negative) {
                                    shade = -shade;
                                }
                                shadowTable[index] = (byte) (mulFixed(shade, shadowScale) + 3 >> 6);
                                index++;
                            }
                        }
                        centerImage = new Sprite(0x10001);
                        bodyRadius = (centerImage.width >> 1) + 5 << 6;
                        bodyParts = new Sprite(0x10002).split(3);
                        bodyOffsets = new int[6];
                        angle = 0;
                        loading = true;
                        repaintNow();
                        for (int font = 0; font < 4; font++) {
                            int fontIndex = Screen.fontMap[font << 1];
                            int top = Screen.fontOffsets[fontIndex << 1];
                            int bottom = Screen.fontOffsets[(fontIndex << 1) + 1];
                            glyphHeight[font] = Screen.fonts[fontIndex].getHeight() + bottom + top;
                            glyphBaseline[font] = Screen.fonts[fontIndex].getBaselinePosition() + bottom;
                            glyphWidth[font] = Screen.fonts[fontIndex].charWidth('W');
                        }
                        hudSprites = new Sprite(loadResource(0x10005)).split(9);
                        Screen.audio(0);
                        String property = getProperty("ms-skPos");
                        if (property != null) {
                            mirrorSoftKeys = property.equals("1");
                        }
                        slotLabels = new String[3];
                        for (int slot = 0; slot < slotLabels.length; slot++) {
                            slotLabels[slot] = "-";
                        }
                        loadState(0, null, -1);
                        launchCount++;
                        property = getProperty("ms-multiLang");
                        if (property != null) {
                            if (property.equals("1")) {
                                try {
                                    byte[] data = readResource("multi.dat", false);
                                    DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                                    int count = stream.readInt();
                                    String[] names = new String[count];
                                    langNames = new String[count];
                                    for (int k = 0; k < count; k++) {
                                        names[k] = stream.readUTF();
                                    }
                                    for (int k = 0; k < count; k++) {
                                        langNames[k] = stream.readUTF();
                                    }
                                    langMenu = new Menu(null, names, 0);
                                    setMenu(langMenu);
                                } catch (Exception e) {
                                }
                            } else {
                                loadLanguage(property);
                                setMenu(soundQuestionMenu);
                            }
                        } else {
                            loadLanguage("lang.dat");
                            setMenu(soundQuestionMenu);
                        }
                        endLoading();
                        break;
                    }
                    case 2:
                        if (consumeAnyKey()) {
                            handleAction(3, 4, -1);
                        }
                        break;
                    case 4:
                        if (consumeAnyKey()) {
                            state = previousState;
                            if (loopTrack != -1) {
                                Screen.playAudio(3, loopTrack);
                            }
                        }
                        break;
                    case 5:
                        if (consumePressed(64) || (int) System.currentTimeMillis() - timer > 2000) {
                            handleAction(3, 9, -1);
                            timer = (int) System.currentTimeMillis() + 960;
                        }
                        break;
                    case 10:
                        handleInput();
                        break;
                    case 30:
                        if (demoPhase == 0) {
                            if (consumePressed(64)) {
                                if (demoMode == 2 && demoPromptMenu != null) {
                                    instance.setMenu(demoPromptMenu);
                                    state = 30;
                                    demoPhase = 1;
                                } else {
                                    instance.setMenu(mainMenu);
                                }
                            }
                        } else if ((keysPressed & 128) != 0) {
                            demoPhase = 0;
                        } else {
                            instance.handleInput();
                        }
                        break;
                    case 100:
                        if (!playerData.typing && (playerData.mode == 0 || playerData.mode == 11 || playerData.mode == 12) && consumePressed(128)) {
                            handleAction(3, 7, -1);
                            break;
                        }
                        playerData.update();
                        break;
                    default:
                        break;
                }
                frameCounter++;
            }
        } catch (Exception e) {
        }
        repaintNow();
    }

    private void loadLanguage(String name) {
        loading = true;
        repaintNow();
        loadTexts("/" + name);
        try {
            Screen.platformRequest(1, texts[0]);
        } catch (Exception e) {
        }
        if (Screen.customFonts) {
            loadGlyphSet(0);
            loadGlyphSet(2);
        }
        startDemo(1);
        buildMainMenus();
        if (!name.equals("lang.dat")) {
            langCode = name.substring(0, 2);
        } else {
            langCode = null;
        }
    }

    private static void drawSoftKeys(Graphics graphics, int keys) {
        int right = Screen.screenWidth - hudSprites[0].width - 1;
        int bottom = Screen.screenHeight - hudSprites[0].height - 1;
        if ((keys & 1) != 0) {
            hudSprites[1].draw(graphics, mirrorSoftKeys ? 1 : right, bottom);
        } else if ((keys & 4) != 0) {
            hudSprites[2].draw(graphics, mirrorSoftKeys ? 1 : right, bottom);
        } else if ((keys & 16) != 0) {
            hudSprites[7].draw(graphics, mirrorSoftKeys ? 1 : right, bottom);
        }
        if ((keys & 2) != 0) {
            hudSprites[0].draw(graphics, mirrorSoftKeys ? right : 1, bottom);
        } else if ((keys & 8) != 0) {
            hudSprites[6].draw(graphics, mirrorSoftKeys ? right : 1, bottom);
        }
    }

    public static boolean mirrorSoftKeys;
    private static Sprite centerImage;
    private static Sprite[] bodyParts;
    private static int[] bodyOffsets;
    private static int bodyRadius;
    private static short angle;

    public static void updateAngle(boolean force) {
        if (loading || force) {
            angle = (short) ((angle + 10) % 360);
            bodyOffsets[0] = mulFixed(bodyRadius, cos(angle)) >> 6;
            bodyOffsets[1] = mulFixed(bodyRadius, sin(angle)) >> 6;
            bodyOffsets[2] = mulFixed(bodyRadius, cos(angle + 25)) >> 6;
            bodyOffsets[3] = mulFixed(bodyRadius, sin(angle + 25)) >> 6;
            bodyOffsets[4] = mulFixed(bodyRadius, cos(angle + 50)) >> 6;
            bodyOffsets[5] = mulFixed(bodyRadius, sin(angle + 50)) >> 6;
            repaintNow();
        }
    }

    public static void showLoading() {
        loading = true;
        repaintNow();
    }

    public static void endLoading() {
        loading = false;
        clearInput();
        repaintNow();
    }

    public static void drawLoading(Graphics graphics, boolean clear) {
        if (clear) {
            fillScreen(graphics, 0x3f6f7f);
        }
        int halfWidth = bodyParts[0].width >> 1;
        int halfHeight = bodyParts[0].height >> 1;
        for (int part = 0; part < bodyParts.length; part++) {
            bodyParts[part].draw(graphics, Screen.centerX + bodyOffsets[part << 1] - halfWidth, Screen.centerY + bodyOffsets[(part << 1) + 1] - halfHeight);
        }
        centerImage.draw(graphics, Screen.centerX - (centerImage.width >> 1), Screen.centerY - (centerImage.height >> 1));
        if (instance.playerData != null && instance.playerData.mode == 13) {
            instance.playerData.paintClockBar(graphics, Screen.centerY + (bodyRadius >> 6) + bodyParts[0].height + 2);
        }
    }

    private static Menu mainMenu;
    private static Menu soundMenu;
    private static Menu exitMenu;
    private static Menu leaveMenu;
    private static Menu soundQuestionMenu;
    private static Menu demoMenu;
    private static Menu pauseMenu;
    private static Menu upsellMenu;
    private static Menu playMenu;
    private static Menu newGameMenu;
    private static Menu loadGameMenu;
    private static Menu confirmMenu;
    private static String[] slotLabels;
    public static String[] texts;
    private static int launchCount;

    private void buildMainMenus() {
        String[] yesNo = new String[] {texts[27], texts[28]};
        int upsell = 0;
        String property = getProperty("ms-upSell");
        if (property != null) {
            upsell = Integer.valueOf(property).intValue();
        }
        if (upsell != 0) {
            String url = getProperty("ms-upSellUrl");
            if (upsell == 2 && url == null) {
                upsell = 0;
            } else if (upsell == 1) {
                String body;
                if (url != null) {
                    body = formatText(45, new String[] {url});
                } else {
                    body = texts[46];
                }
                upsellMenu = createMenu(texts[44], body, null, mainMenu);
            }
        }
        Vector items = new Vector();
        int insertAt = 0;
        if (isDemoMode()) {
            texts[5] = texts[43];
            demoMenu = createMenu(texts[43], texts[401], mainMenu, null);
        }
        buildSoundMenu();
        for (int k = 5; k <= 9; k++) {
            if (soundMenu != null || k != 7) {
                items.addElement(texts[k]);
            }
        }
        String demoItem;
        if (isDemoMode() && (demoItem = (String) getMenuRef(0)) != null) {
            items.insertElementAt(demoItem, 0);
            insertAt++;
        }
        if (upsell != 0) {
            items.insertElementAt(texts[44], insertAt);
        }
        String[] labels = new String[items.size()];
        for (int k = 0; k < labels.length; k++) {
            labels[k] = (String) items.elementAt(k);
        }
        mainMenu = new Menu(texts[4], labels, 0);
        playMenu = new Menu(texts[5], new String[] {texts[12], texts[13]}, 1);
        String[] slots = new String[3];
        for (int k = 0; k < slots.length; k++) {
            if (slotLabels[k].equals("-")) {
                slots[k] = texts[15];
            } else {
                slots[k] = slotLabels[k];
            }
        }
        newGameMenu = new Menu(playMenu.items[0], slots, 1);
        loadGameMenu = new Menu(playMenu.items[1], slots, 1);
        exitMenu = new Menu(texts[9], yesNo, 1);
        leaveMenu = createMenu(texts[26], texts[384], pauseMenu, null);
        soundQuestionMenu = new Menu(texts[25], yesNo, 0);
    }

    private void buildSoundMenu() {
        String[] labels = new String[] {texts[soundEnabled ? 18 : 19]};
        soundMenu = new Menu(texts[7], labels, 1);
    }

    private static Menu currentMenu;
    private static int upHighlight;
    private static int downHighlight;
    private Menu langMenu;
    private String[] langNames;
    private static int itemHeight;
    private static int menuHeight;
    private static int lastVisible;
    private static int firstVisible;
    private static int visibleCount;

    private void setMenu(Menu menu) {
        if (menu != null) {
            if (menu.kind != 0 && menu.parent == null) {
                menu.parent = currentMenu;
            }
            currentMenu = menu;
            if (menu == exitMenu || currentMenu == soundQuestionMenu) {
                currentMenu.selected = 1;
            }
            if (menu.kind == 2) {
                itemHeight = glyphHeight[0];
                menuHeight = (visibleCount = Math.min(currentMenu.items.length, 7)) * (glyphHeight[0] + 2) - 2;
                setBoxSize(Screen.screenWidth - Screen.screenWidth / 7, menuHeight + 2, 128);
            } else {
                itemHeight = glyphHeight[2];
                menuHeight = (visibleCount = Math.min(currentMenu.items.length, 3)) * (itemHeight + 2) - 2;
                setBoxSize(Screen.screenWidth - Screen.screenWidth / 5, itemHeight + 1, 128);
            }
            updateVisibleRange();
            if (state != 10) {
                state = 10;
                if (buttonImages == null) {
                    menuBackdrop = new Sprite(0x10004);
                    if (currentMenu != soundQuestionMenu && currentMenu != langMenu) {
                        if (Screen.screenHeight < 176) {
                            logoImage = null;
                        } else if (logoImage == null) {
                            loadLogo();
                        }
                    }
                    buttonImages = new Sprite(0x10003).split(2);
                }
            }
        }
    }

    private void clearImages() {
        menuBackdrop = null;
        logoImage = null;
        buttonImages = null;
    }

    private void drawMenu(Graphics graphics) {
        if (menuBackdrop != null) {
            menuBackdrop.draw(graphics, Screen.centerX - (menuBackdrop.width >> 1), Screen.centerY - (menuBackdrop.height >> 1));
            if (logoImage != null) {
                logoImage.draw(graphics, Screen.screenWidth - logoImage.width - 2, 2);
            }
        } else {
            fillScreen(graphics, 0x3f6f7f);
        }
        int y = Screen.screenHeight - menuHeight >> 1;
        if (currentMenu.kind != 2 && currentMenu.title != null) {
            fillBox(graphics, Screen.centerX - (boxWidth >> 1), y);
            drawText(2, graphics, currentMenu.title, Screen.centerX, y, Graphics.TOP | Graphics.HCENTER);
            y += itemHeight + 2;
        }
        if (currentMenu.selected > 0 || currentMenu.items.length > 1 && currentMenu.kind != 2) {
            hudSprites[upHighlight > 0 ? 5 : 3].draw(graphics, Screen.screenWidth - hudSprites[3].width >> 1, y);
        }
        y += hudSprites[3].height + 2;
        if (currentMenu.kind == 2) {
            fillBox(graphics, Screen.centerX - (boxWidth >> 1), y);
        }
        for (int item = firstVisible; item < lastVisible; item++) {
            if (currentMenu.kind != 2) {
                boolean visible = true;
                // the upsell entry blinks
                if (currentMenu != langMenu && currentMenu.items[item].equals(texts[44]) && frameCounter % 10 < 5) {
                    visible = false;
                }
                if (item == currentMenu.selected) {
                    graphics.setColor(0x009dff);
                    graphics.fillRoundRect(Screen.centerX - (boxWidth >> 1), y, Screen.screenWidth - Screen.screenWidth / 5, itemHeight + 1, 5, 5);
                } else {
                    fillBox(graphics, Screen.centerX - (boxWidth >> 1), y);
                }
                if (visible) {
                    drawText(2, graphics, currentMenu.items[item], Screen.centerX, y, Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                drawText(0, graphics, currentMenu.items[item], Screen.centerX, y, Graphics.TOP | Graphics.HCENTER);
            }
            y += itemHeight + 2;
        }
        int length = currentMenu.items.length;
        if (currentMenu.kind == 2) {
            length -= 6;
        }
        if (currentMenu.selected < length - 1 || currentMenu.items.length > 1 && currentMenu.kind != 2) {
            hudSprites[downHighlight > 0 ? 4 : 2].draw(graphics, Screen.screenWidth - hudSprites[2].width >> 1, y);
        }
        int keys = 0;
        if (currentMenu.parent != null || currentMenu == pauseMenu) {
            keys = 1;
        }
        if (currentMenu.altMenu != null || currentMenu.kind != 2 || currentMenu == confirmMenu || currentMenu == leaveMenu || currentMenu == demoMenu
                || isDemoMode() && currentMenu == getMenuRef(1) && currentMenu.linkEnabled) {
            keys |= 2;
        }
        drawSoftKeys(graphics, keys);
    }

    private void handleInput() {
        boolean moved = false;
        select: {
            if (consumePressed(1)) {
                if (--currentMenu.selected < 0) {
                    if (currentMenu.kind == 2) {
                        currentMenu.selected = 0;
                    } else {
                        currentMenu.selected = currentMenu.items.length - 1;
                        moved = true;
                    }
                } else {
                    moved = true;
                }
                upHighlight = 3;
            } else if (consumePressed(2)) {
                int length = currentMenu.items.length;
                if (currentMenu.kind == 2) {
                    length -= 6;
                    if (++currentMenu.selected >= length) {
                        currentMenu.selected = Math.max(0, length - 1);
                    } else {
                        moved = true;
                    }
                } else {
                    if (++currentMenu.selected >= length) {
                        currentMenu.selected = 0;
                    }
                    moved = true;
                }
                downHighlight = 3;
            } else if (!consumePressed(16) && !consumePressed(64)) {
                if (consumePressed(128)) {
                    if (currentMenu.parent != null) {
                        currentMenu.selected = 0;
                        setMenu(currentMenu.parent);
                    } else if (currentMenu == pauseMenu) {
                        handleAction(3, 8, -1);
                    }
                }
            } else if (currentMenu.altMenu != null) {
                currentMenu.altMenu.selected = 0;
                setMenu(currentMenu.altMenu);
            } else {
                Menu menu = currentMenu;
                String item = menu.items[menu.selected];
                if (menu == mainMenu) {
                    if (item == texts[5]) {
                        if (isDemoMode()) {
                            setMenu(demoMenu);
                        } else {
                            setMenu(playMenu);
                        }
                    } else if (item == texts[7]) {
                        setMenu(soundMenu);
                    } else if (item == texts[6]) {
                        setMenu(createMenu(texts[6], formatText(23, new String[] {Screen.fireKeyName()}), menu, null));
                    } else if (item == texts[8]) {
                        String version = getProperty("MIDlet-Version");
                        if (version == null) {
                            version = "?";
                        }
                        setMenu(createMenu(texts[20], formatText(21, new String[] {texts[3], version, texts[22]}), menu, null));
                    } else if (item == texts[9]) {
                        setMenu(exitMenu);
                    }
                    if (item == texts[44]) {
                        if (upsellMenu == null) {
                            String url = getProperty("ms-upSellUrl");
                            if (url != null) {
                                try {
                                    Screen.platformRequest(0, url);
                                } catch (Exception e) {
                                }
                                running = false;
                                break select;
                            }
                        } else {
                            setMenu(upsellMenu);
                        }
                    }
                    if (isDemoMode() && item == getMenuRef(0)) {
                        setMenu((Menu) getMenuRef(1));
                    }
                } else if (menu == pauseMenu) {
                    if (item == texts[7]) {
                        setMenu(soundMenu);
                    } else if (item == texts[11]) {
                        handleAction(3, 8, -1);
                    } else if (item == texts[14]) {
                        loading = true;
                        repaintNow();
                        saveState(1 + playerData.slot, playerData);
                        slotLabels[playerData.slot] = playerData.shorten(playerData.playerName) + " - " + playerData.getLabel(playerData.side);
                        loadGameMenu.items[playerData.slot] = slotLabels[playerData.slot];
                        saveState(0, playerData);
                        endLoading();
                    } else if (item == texts[4]) {
                        setMenu(leaveMenu);
                    }
                } else if (menu == leaveMenu) {
                    Screen.playAudio(3, 0);
                    handleAction(3, 33, -1);
                } else if (menu == playMenu) {
                    if (item == texts[12]) {
                        setMenu(newGameMenu);
                    } else if (item == texts[13]) {
                        setMenu(loadGameMenu);
                    }
                } else if (menu == confirmMenu) {
                    handleAction(3, 5, 0);
                    playMenu.selected = 0;
                } else if (menu == newGameMenu) {
                    if (menu.items[menu.selected].indexOf('-') != -1) {
                        confirmMenu = createMenu(menu.items[menu.selected], texts[17], menu, null);
                        setMenu(confirmMenu);
                    } else {
                        handleAction(3, 5, 0);
                        playMenu.selected = 0;
                    }
                } else if (menu != newGameMenu && menu != loadGameMenu) {
                    if (menu == soundMenu) {
                        if (item == texts[18]) {
                            soundEnabled = false;
                            menu.setLabel(texts[19]);
                            Screen.audio(1);
                        } else if (item == texts[19]) {
                            soundEnabled = true;
                            menu.setLabel(texts[18]);
                            if (playerData == null) {
                                Screen.playAudio(3, 0);
                            } else {
                                Screen.playAudio(3, 1);
                            }
                        }
                    } else if (menu == exitMenu) {
                        if (item == texts[27]) {
                            running = false;
                        } else if (item == texts[28]) {
                            setMenu(mainMenu);
                        }
                    } else if (menu == soundQuestionMenu) {
                        if (item == texts[27]) {
                            soundEnabled = true;
                        } else if (item == texts[28]) {
                            soundEnabled = false;
                        }
                        buildSoundMenu();
                        saveState(0, null);
                        handleAction(0, 5, -1);
                    } else if (menu == langMenu) {
                        loadLanguage(langNames[langMenu.selected]);
                        langNames = null;
                        langMenu = null;
                        setMenu(soundQuestionMenu);
                        endLoading();
                    }
                } else if (menu.items[menu.selected].indexOf('-') == -1) {
                    setMenu(createMenu(texts[15], texts[16], menu, null));
                } else {
                    handleAction(3, 5, 1);
                    playMenu.selected = 0;
                }
                if (isDemoMode()) {
                    if (menu == demoMenu) {
                        handleAction(3, 5, 0);
                    } else if (menu == getMenuRef(1) && currentMenu.linkEnabled) {
                        if (demoMode == 2) {
                            try {
                                Screen.platformRequest(0, demoUrl);
                            } catch (Exception e) {
                            }
                            running = false;
                        } else if (demoMode == 1) {
                            instance.setMenu(mainMenu);
                            demoPromptMenu.selected = 0;
                        }
                    }
                }
            }
        }
        if (moved) {
            updateVisibleRange();
        }
        if (upHighlight > 0) {
            upHighlight--;
        }
        if (downHighlight > 0) {
            downHighlight--;
        }
    }

    private static void updateVisibleRange() {
        if (currentMenu.kind == 2) {
            lastVisible = Math.min((firstVisible = currentMenu.selected) + 7, currentMenu.items.length);
            return;
        }
        if ((lastVisible = (firstVisible = Math.max(0, currentMenu.selected - (visibleCount >> 1))) + visibleCount) >= currentMenu.items.length) {
            lastVisible = currentMenu.items.length;
            firstVisible = Math.max(0, lastVisible - visibleCount);
        }
    }

    private static Menu createMenu(String label, String body, Menu parent, Menu alt) {
        Menu menu = new Menu(label, wrapText(body, Screen.screenWidth - Screen.screenWidth / 5, 0), 2);
        menu.parent = parent;
        menu.altMenu = alt;
        return menu;
    }

    private void loadState(int slot, Army army, int option) {
        try {
            RecordStore store = RecordStore.openRecordStore("LMA2008", true);
            if (store.getNumRecords() > slot) {
                byte[] record = store.getRecord(slot + 1);
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                DataInputStream in = new DataInputStream(bytes);
                if (slot == 0) {
                    launchCount = in.readInt();
                    savedFlag = in.readBoolean();
                    for (int k = 0; k < slotLabels.length; k++) {
                        slotLabels[k] = in.readUTF();
                    }
                } else if (slot >= 1) {
                    army.calendar = Calendar.getInstance();
                    army.calendar.setTime(new Date(in.readLong()));
                    army.playerName = in.readUTF();
                    army.side = in.readInt();
                    army.difficulty = in.readByte();
                    army.currentDay = in.readInt();
                    army.cityCode = in.readInt();
                    army.byteB = in.readByte();
                    army.balance = in.readShort();
                    army.dayCount = in.readShort();
                    army.positiveMask = in.readShort();
                    army.errorCount = in.readShort();
                    army.counts = new byte[6];
                    for (int k = 0; k < army.counts.length; k++) {
                        army.counts[k] = in.readByte();
                    }
                    army.buildings = new int[23];
                    for (int k = 0; k < army.buildings.length; k++) {
                        army.buildings[k] = in.readInt();
                    }
                    army.activeEvents = in.readInt();
                    army.eventCodes = new int[80];
                    for (int k = 0; k < army.eventCodes.length; k++) {
                        army.eventCodes[k] = in.readInt();
                    }
                    army.eventText2 = new String[80];
                    for (int k = 0; k < army.eventText2.length; k++) {
                        if (in.readBoolean()) {
                            army.eventText2[k] = in.readUTF();
                        }
                    }
                    army.gold = in.readInt();
                    army.monthlyTotalC = in.readShort();
                    army.monthRaiseB = in.readShort();
                    army.goldBonus = in.readShort();
                    army.budget = in.readShort();
                    army.alertLevel = in.readByte();
                    army.byteE = in.readByte();
                    army.byteF = in.readByte();
                    army.imageBytes = new byte[in.readByte() & 255];
                    for (int k = 0; k < army.imageBytes.length; k++) {
                        army.imageBytes[k] = in.readByte();
                    }
                    army.effectTables = new byte[4][32];
                    army.flags = new byte[4][32];
                    for (int k = 0; k < army.effectTables.length; k++) {
                        for (int m = 0; m < army.effectTables[k].length; m++) {
                            army.effectTables[k][m] = in.readByte();
                            army.flags[k][m] = in.readByte();
                        }
                    }
                    army.cityRanges = new int[5];
                    for (int k = 0; k < army.cityRanges.length; k++) {
                        army.cityRanges[k] = in.readInt();
                    }
                    army.padding = in.readShort();
                    army.eventDayA = in.readShort();
                    army.eventDayB = in.readShort();
                    army.cityFlags = new short[in.readShort()];
                    for (int k = 0; k < army.cityFlags.length; k++) {
                        if (k % 10 == 0) {
                            updateAngle(false);
                        }
                        army.cityFlags[k] = in.readShort();
                    }
                    army.dayDetails = new short[army.cityFlags.length >> 2];
                    for (int k = 0; k < army.dayDetails.length; k++) {
                        army.dayDetails[k] = in.readShort();
                    }
                    for (int k = 0; k < 10; k++) {
                        updateAngle(false);
                        army.entries[k] = Army.readEntry(in);
                    }
                    army.dailyCosts = new byte[4][7];
                    for (int k = 0; k < army.dailyCosts.length; k++) {
                        if (k % 10 == 0) {
                            updateAngle(false);
                        }
                        for (int m = 0; m < army.dailyCosts[k].length; m++) {
                            updateAngle(false);
                            army.dailyCosts[k][m] = in.readByte();
                        }
                    }
                    army.intervals = new byte[in.readByte()][7];
                    for (int k = 0; k < army.intervals.length; k++) {
                        if (k % 10 == 0) {
                            updateAngle(false);
                        }
                        for (int m = 0; m < army.intervals[k].length; m++) {
                            army.intervals[k][m] = in.readByte();
                        }
                    }
                    army.frameBytes = new byte[army.intervals.length][6][8];
                    for (int k = 0; k < army.frameBytes.length; k++) {
                        if (k % 10 == 0) {
                            updateAngle(false);
                        }
                        for (int m = 0; m < army.frameBytes[k].length; m++) {
                            for (int n = 0; n < army.frameBytes[k][m].length; n++) {
                                army.frameBytes[k][m][n] = in.readByte();
                            }
                        }
                    }
                    for (int k = 0; k < army.intBuffer.length; k++) {
                        army.intBuffer[k] = in.readInt();
                        if (k % 5 == 0 && army.intBuffer[k] != -1) {
                            army.eventText[k / 5] = in.readUTF();
                        }
                    }
                    army.weights = new short[23];
                    for (int k = 0; k < army.weights.length; k++) {
                        army.weights[k] = in.readShort();
                    }
                    army.byteC = in.readByte();
                    army.cityStates = new short[92];
                    for (int k = 0; k < army.cityStates.length; k++) {
                        army.cityStates[k] = in.readShort();
                    }
                    army.ageOffsets = new byte[23];
                    for (int k = 0; k < army.ageOffsets.length; k++) {
                        army.ageOffsets[k] = in.readByte();
                    }
                    army.cityBuffer = new Unit[23];
                    for (int k = 0; k < army.cityBuffer.length; k++) {
                        army.cityBuffer[k] = Army.readEntry(in);
                    }
                    army.flagsLow = in.readLong();
                    army.flagsHigh = in.readLong();
                    int count = in.read();
                    army.cache = new Hashtable(count);
                    for (int k = 0; k < count; k++) {
                        if (k % 10 == 0) {
                            updateAngle(false);
                        }
                        String key = in.readUTF();
                        // the last letter of a key tells the type of its value
                        switch (key.charAt(key.length() - 1)) {
                            case 'F':
                            case 'L':
                                army.cache.put(key, in.readUTF());
                                break;
                            case 'S': {
                                byte[] value = new byte[12];
                                for (int m = 0; m < value.length; m++) {
                                    value[m] = in.readByte();
                                }
                                army.cache.put(key, value);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                in.close();
                bytes.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static boolean saveState(int slot, Army army) {
        try {
            RecordStore store = RecordStore.openRecordStore("LMA2008", true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (slot == 0) {
                out.writeInt(launchCount);
                out.writeBoolean(savedFlag);
                for (int k = 0; k < slotLabels.length; k++) {
                    out.writeUTF(slotLabels[k]);
                }
            } else if (slot >= 1) {
                out.writeLong(army.calendar.getTime().getTime());
                out.writeUTF(army.playerName);
                out.writeInt(army.side);
                out.writeByte(army.difficulty);
                out.writeInt(army.currentDay);
                out.writeInt(army.cityCode);
                out.writeByte(army.byteB);
                out.writeShort(army.balance);
                out.writeShort(army.dayCount);
                out.writeShort(army.positiveMask);
                out.writeShort(army.errorCount);
                for (int k = 0; k < army.counts.length; k++) {
                    out.writeByte(army.counts[k]);
                }
                for (int k = 0; k < army.buildings.length; k++) {
                    out.writeInt(army.buildings[k]);
                }
                out.writeInt(army.activeEvents);
                for (int k = 0; k < army.eventCodes.length; k++) {
                    out.writeInt(army.eventCodes[k]);
                }
                for (int k = 0; k < army.eventText2.length; k++) {
                    if (army.eventText2[k] != null) {
                        out.writeBoolean(true);
                        out.writeUTF(army.eventText2[k]);
                    } else {
                        out.writeBoolean(false);
                    }
                }
                out.writeInt(army.gold);
                out.writeShort(army.monthlyTotalC);
                out.writeShort(army.monthRaiseB);
                out.writeShort(army.goldBonus);
                out.writeShort(army.budget);
                out.writeByte(army.alertLevel);
                out.writeByte(army.byteE);
                out.writeByte(army.byteF);
                out.writeByte(army.imageBytes.length);
                for (int k = 0; k < army.imageBytes.length; k++) {
                    out.writeByte(army.imageBytes[k]);
                }
                for (int k = 0; k < army.effectTables.length; k++) {
                    for (int m = 0; m < army.effectTables[k].length; m++) {
                        out.writeByte(army.effectTables[k][m]);
                        out.writeByte(army.flags[k][m]);
                    }
                }
                for (int k = 0; k < army.cityRanges.length; k++) {
                    out.writeInt(army.cityRanges[k]);
                }
                out.writeShort(army.padding);
                out.writeShort(army.eventDayA);
                out.writeShort(army.eventDayB);
                out.writeShort(army.cityFlags.length);
                for (int k = 0; k < army.cityFlags.length; k++) {
                    out.writeShort(army.cityFlags[k]);
                }
                for (int k = 0; k < army.dayDetails.length; k++) {
                    out.writeShort(army.dayDetails[k]);
                }
                for (int k = 0; k < 10; k++) {
                    Army.writeEntry(out, army.entries[k]);
                }
                for (int k = 0; k < army.dailyCosts.length; k++) {
                    for (int m = 0; m < army.dailyCosts[k].length; m++) {
                        out.writeByte(army.dailyCosts[k][m]);
                    }
                }
                out.writeByte(army.intervals.length);
                for (int k = 0; k < army.intervals.length; k++) {
                    for (int m = 0; m < army.intervals[k].length; m++) {
                        out.writeByte(army.intervals[k][m]);
                    }
                }
                for (int k = 0; k < army.frameBytes.length; k++) {
                    for (int m = 0; m < army.frameBytes[k].length; m++) {
                        for (int n = 0; n < army.frameBytes[k][m].length; n++) {
                            out.writeByte(army.frameBytes[k][m][n]);
                        }
                    }
                }
                for (int k = 0; k < army.intBuffer.length; k++) {
                    out.writeInt(army.intBuffer[k]);
                    if (k % 5 == 0 && army.intBuffer[k] != -1) {
                        out.writeUTF(army.eventText[k / 5]);
                    }
                }
                for (int k = 0; k < army.weights.length; k++) {
                    out.writeShort(army.weights[k]);
                }
                out.writeByte(army.byteC);
                for (int k = 0; k < army.cityStates.length; k++) {
                    out.writeShort(army.cityStates[k]);
                }
                for (int k = 0; k < army.ageOffsets.length; k++) {
                    out.writeByte(army.ageOffsets[k]);
                }
                for (int k = 0; k < army.cityBuffer.length; k++) {
                    Army.writeEntry(out, army.cityBuffer[k]);
                }
                out.writeLong(army.flagsLow);
                out.writeLong(army.flagsHigh);
                out.write(army.cache.size());
                Enumeration keys = army.cache.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    out.writeUTF(key);
                    switch (key.charAt(key.length() - 1)) {
                        case 'F':
                        case 'L':
                            out.writeUTF((String) army.cache.get(key));
                            break;
                        case 'S': {
                            byte[] value = (byte[]) army.cache.get(key);
                            for (int k = 0; k < value.length; k++) {
                                out.writeByte(value[k]);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            byte[] data = bytes.toByteArray();
            out.close();
            bytes.close();
            while (store.getNumRecords() < slot) {
                store.addRecord(null, 0, 0);
            }
            if (store.getNumRecords() <= slot) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(slot + 1, data, 0, data.length);
            }
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void loadTexts(String path) {
        try {
            InputStream resource = instance.getClass().getResourceAsStream(path);
            DataInputStream stream = new DataInputStream(resource);
            texts = new String[stream.readInt()];
            for (int k = 0; k < texts.length; k++) {
                if (k % 10 == 0) {
                    updateAngle(false);
                }
                texts[k] = stream.readUTF();
            }
            stream.close();
        } catch (Exception e) {
        }
    }

    public static String getText(int id) {
        if (id < texts.length) {
            return texts[id];
        }
        return "No text: " + id;
    }

    public static String formatText(int id, String[] args) {
        String value = new String(getText(id));
        if (args.length == 1) {
            value = replaceFirst(value, "%U", args[0]);
        } else {
            for (int k = 0; k < args.length; k++) {
                value = replaceFirst(value, "%U", args[k]);
            }
        }
        return value;
    }

    private static String replaceFirst(String text, String token, String replacement) {
        String result;
        int index = text.indexOf(token);
        if (index != -1) {
            result = text.substring(0, index) + replacement + text.substring(index + token.length());
        } else {
            result = text;
        }
        return result;
    }

    public static String[] wrapText(String text, int maxWidth, int option) {
        Vector lines = new Vector();
        int lineStart = 0;
        int length = text.length();
        String line = null;
        int end;
        do {
            end = lineStart;
            int newline = text.indexOf('\n', end);
            do {
                int previousEnd = end;
                String previousLine = line;
                end = findWrapPoint(text, end);
                if (newline > -1 && newline < end) {
                    end = newline;
                }
                line = text.substring(lineStart, end).trim();
                if (stringWidth(0, line) > maxWidth) {
                    if (previousEnd == lineStart) {
                        // a single word is too wide, cut it
                        for (int cut = line.length() - 1; cut > 0; cut--) {
                            String part = line.substring(0, cut);
                            if (stringWidth(0, part) <= maxWidth) {
                                end = previousEnd + cut;
                                line = part;
                                break;
                            }
                        }
                        break;
                    }
                    end = previousEnd;
                    line = previousLine;
                    break;
                }
                if (end == newline) {
                    end++;
                    break;
                }
            } while (end < length);
            lines.addElement(line);
            lineStart = end;
        } while (end < length);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static int findWrapPoint(String text, int start) {
        char first = text.charAt(start);
        if (isWideChar(first)) {
            return start + 1;
        }
        int space;
        while ((space = text.indexOf(' ', start)) == 0) {
            start++;
        }
        int end = space;
        if (space == -1) {
            end = text.length();
        } else {
            end++;
        }
        for (int k = start + 1; k < end; k++) {
            if (isWideChar(text.charAt(k))) {
                return k;
            }
        }
        return end;
    }

    // CJK and full-width characters may be broken anywhere
    private static boolean isWideChar(int ch) {
        if ((ch < 11904 || ch >= 44032) && (ch < 63744 || ch >= 64256) && (ch < 65280 || ch >= 65504)) {
            return false;
        }
        return true;
    }

    private static String getProperty(String key) {
        String value = midlet.getAppProperty(key);
        if (value != null) {
            return value.trim();
        }
        return null;
    }

    public static int randomSigned(int range) {
        return random.nextInt() % range;
    }

    public static int randomBelow(int range) {
        return Math.abs(random.nextInt() % range);
    }

    private static int lastKey;
    private static int keysHeld;
    private static int keysPressed;

    public static boolean isHeld(int mask) {
        if ((keysHeld & mask) != 0) {
            return true;
        }
        return false;
    }

    public static boolean consumePressed(int mask) {
        if ((keysPressed & mask) != 0) {
            keysPressed = 0;
            return true;
        }
        return false;
    }

    private static boolean consumeAnyKey() {
        if (keysPressed != 0) {
            keysPressed = 0;
            return true;
        }
        return false;
    }

    public static void clearInput() {
        lastKey = 0;
        keysPressed = 0;
    }

    public final synchronized void keyPressed(int keyCode) {
        try {
            int action = keyAction(keyCode);
            keysHeld |= action;
            keysPressed |= action;
            lastKey = keyCode;
        } catch (Exception e) {
        }
    }

    public final synchronized void keyReleased(int keyCode) {
        try {
            int action = keyAction(keyCode);
            keysHeld &= ~action;
        } catch (Exception e) {
        }
    }

    public static void repaintNow() {
        instance.repaint();
        instance.serviceRepaints();
    }

    public static int blendColor(int from, int to, int step, int steps) {
        if (step == 0) {
            return from;
        }
        if (step >= steps) {
            return to;
        }
        int red = from >> 16 & 255;
        int green = from >> 8 & 255;
        int blue = from & 255;
        int result = red + ((to >> 16 & 255) - red) * step / steps << 16;
        result |= green + ((to >> 8 & 255) - green) * step / steps << 8;
        result |= blue + ((to & 255) - blue) * step / steps;
        return result;
    }

    private static DataInputStream resourceStream;
    private static int[] pakOffsets;
    private static int loadedPak = -1;
    private static byte[][] pakEntries;

    // low 16 bits: entry, high 16 bits: pak number (0 = single .res file)
    public static byte[] loadResource(int id) {
        if (id == -1) {
            return null;
        }
        int entry = id & 0xffff;
        int pak = (id >> 16) & 0xffff;
        try {
            if (pak == 0) {
                return readResource(entry + ".res", true);
            }
            if (loadedPak != pak) {
                openPak(pak);
            }
            return pakEntries[entry];
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readResource(String name, boolean skipHeader) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream resource = midlet.getClass().getResourceAsStream("/" + name);
            if (skipHeader) {
                resource.skip(4L);
            }
            int value;
            while ((value = resource.read()) != -1) {
                bytes.write(value);
            }
            resource.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static InputStream openResource(int index, boolean option) {
        int entry = index & 65535;
        try {
            InputStream resource = midlet.getClass().getResourceAsStream("/" + entry + ".res");
            resource.skip(4L);
            return resource;
        } catch (Exception e) {
            return null;
        }
    }

    public static void closePak() {
        loadedPak = -1;
        pakOffsets = null;
        pakEntries = null;
        try {
            if (resourceStream != null) {
                resourceStream.close();
                resourceStream = null;
            }
        } catch (Exception e) {
        }
    }

    private static void openPak(int pak) {
        if (loadedPak != -1) {
            closePak();
        }
        loadedPak = pak;
        resourceStream = new DataInputStream(midlet.getClass()
                .getResourceAsStream("/" + pak + ".pak"));
        try {
            int count = resourceStream.readShort();
            int[] unpackedSizes = new int[count];
            int[] sizes = new int[count];
            pakOffsets = new int[count];
            for (int k = 0; k < count; k++) {
                pakOffsets[k] = resourceStream.readInt();
                unpackedSizes[k] = resourceStream.readInt();
                sizes[k] = resourceStream.readInt();
            }
            pakEntries = new byte[count][];
            for (int k = 0; k < count; k++) {
                pakEntries[k] = new byte[sizes[k]];
                resourceStream.readFully(pakEntries[k]);
            }
            resourceStream.close();
        } catch (Exception e) {
        }
    }

    private static int[] sinTable = null;
    private static int halfTurn = 0;
    private static int quarterTurn = 0;

    private static int sin(int degrees) {
        while (degrees < 0) {
            degrees += 360;
        }
        degrees %= 360;
        return sinTable[degrees];
    }

    private static int cos(int degrees) {
        while (degrees < 0) {
            degrees += 360;
        }
        degrees = (degrees + quarterTurn) % 360;
        return sinTable[degrees];
    }

    private static byte[] shadowTable;
    private static int shadowBias;
    private static int shadowOffset;
    private static int shadowStep;
    private static int shadowBase;
    private static int shadowScale;

    public static int fixedMultiply(int first, int second) {
        return mulFixed(first, second);
    }

    // fixed-point multiply with 6 fraction bits
    private static int mulFixed(int first, int second) {
        if (first != 0 && second != 0) {
            boolean firstNegative = false;
            boolean secondNegative = false;
            if (first < 0) {
                firstNegative = true;
                first = -first;
            }
            if (second < 0) {
                secondNegative = true;
                second = -second;
            }
            int result = ((first >> 6) * (second >> 6) << 6) + (first & 63) * (second >> 6) + (first >> 6) * (second & 63) + ((first & 63) * (second & 63) >> 6);
            if (firstNegative ^ secondNegative) {
                result = -result;
            }
            return result;
        }
        return 0;
    }

    public static int divFixed(int dividend, int divisor) {
        long result;
        if (divisor == 0) {
            result = dividend;
        } else {
            result = ((long) dividend << 6) / divisor;
        }
        return (int) result;
    }

    private static int fixedSqrt(int value) {
        int root = value + 64 >> 1;
        for (int k = 0; k < 14; k++) {
            root = root + divFixed(value, root) >> 1;
        }
        return root;
    }

    // replaces palette colours of a PNG and rewrites the PLTE chunk's CRC
    public static byte[] recolorPng(byte[] png, int[] colors) {
        try {
            byte[] copy = new byte[png.length];
            System.arraycopy(png, 0, copy, 0, png.length);
            int chunkStart = 33;
            int limit = copy.length - 3;
            for (int k = 0; k < limit; k++) {
                if (copy[k] == 'P' && copy[k + 1] == 'L' && copy[k + 2] == 'T') {
                    chunkStart = k - 4;
                    break;
                }
            }
            int pos = chunkStart;
            int length = (copy[pos] & 255) << 24 | (copy[pos + 1] & 255) << 16 | (copy[pos + 2] & 255) << 8 | png[pos + 3] & 255;
            pos += 4;
            int crc = -1;
            for (int k = 0; k < 4; k++) {
                crc = crc32Step(copy[pos + k], crc);
            }
            pos += 4;
            for (int k = pos; k < pos + length; k += 3) {
                int rgb = (copy[k] & 255) << 16 | (copy[k + 1] & 255) << 8 | copy[k + 2] & 255;
                for (int pair = 0; pair < colors.length >> 1; pair++) {
                    if (rgb == colors[pair << 1]) {
                        int replacement = colors[(pair << 1) + 1];
                        if (replacement >= 0) {
                            copy[k] = (byte) ((replacement & 0xff0000) >> 16);
                            copy[k + 1] = (byte) ((replacement & 0xff00) >> 8);
                            copy[k + 2] = (byte) (replacement & 255);
                        }
                        break;
                    }
                }
                crc = crc32Step(copy[k], crc);
                crc = crc32Step(copy[k + 1], crc);
                crc = crc32Step(copy[k + 2], crc);
            }
            int checksum = ~crc;
            int crcPos = chunkStart + 8 + length;
            copy[crcPos] = (byte) (checksum >> 24);
            copy[crcPos + 1] = (byte) (checksum >> 16);
            copy[crcPos + 2] = (byte) (checksum >> 8);
            copy[crcPos + 3] = (byte) checksum;
            return copy;
        } catch (Exception e) {
            return null;
        }
    }

    private static int crc32Step(byte value, int crc) {
        crc ^= value & 255;
        for (int bit = 0; bit < 8; bit++) {
            if ((crc & 1) != 0) {
                crc = crc >>> 1 ^ 0xedb88320;
            } else {
                crc >>>= 1;
            }
        }
        return crc;
    }

    public static final void clearFontCache() {
        for (int k = 0; k < 11; k++) {
            fontGlyphs[k] = null;
        }
    }

    private static final int[] keyCodes = new int[] {KEY_NUM2, KEY_NUM3, KEY_NUM4, KEY_NUM5, KEY_NUM6, KEY_NUM7, KEY_NUM8, KEY_NUM9, KEY_POUND};
    private static int charTimeout;
    private static int lastKeyIndex;
    private static boolean predictiveText = true;
    public static char[] inputBuffer;
    private static int charIndex;
    private static String cycleChars;
    private static int inputLength;
    public static int inputCursor;

    public static void setInputText(String text) {
        inputBuffer = new char[12];
        if (text != null) {
            String trimmed = text.trim();
            if (trimmed.length() >= 12) {
                trimmed = trimmed.substring(0, 12);
            }
            for (int k = 0; k < trimmed.length(); k++) {
                inputBuffer[k] = trimmed.charAt(k);
            }
            for (int k = trimmed.length(); k < inputBuffer.length; k++) {
                inputBuffer[k] = ' ';
            }
            inputLength = trimmed.length();
            inputCursor = Math.min(inputLength, 11);
        } else {
            inputLength = 0;
            inputCursor = 0;
        }
        if (predictiveText) {
            lastKeyIndex = 0;
            charTimeout = 0;
            charIndex = 0;
        } else {
            cycleChars = new String();
            for (int k = 30; k <= 38; k++) {
                cycleChars = cycleChars + texts[k];
            }
            findCharIndex();
        }
        clearInput();
    }

    public static void resetInput() {
        inputBuffer = null;
        inputLength = -1;
        inputCursor = -1;
        if (predictiveText) {
            lastKeyIndex = -1;
            charTimeout = -1;
            charIndex = -1;
            return;
        }
        cycleChars = null;
        charIndex = -1;
    }

    public static String pollInput() {
        if (consumePressed(64) && inputBuffer[0] > ' ') {
            String result = new String(inputBuffer).trim();
            if (!predictiveText) {
                cycleChars = null;
            }
            inputBuffer = null;
            return result;
        }
        if (predictiveText) {
            charTimeout -= 60;
            if (charTimeout < 0) {
                if (inputCursor < inputLength && inputCursor < 11) {
                    inputCursor++;
                }
                charTimeout = 0;
            }
            if (lastKey != 0) {
                int key = keyCodes.length;
                while (key-- != 0) {
                    if (lastKey != keyCodes[key]) {
                        continue;
                    }
                    if (lastKey != KEY_POUND || inputCursor != 0) {
                        if (charTimeout > 0 && key == lastKeyIndex) {
                            if (++charIndex >= texts[30 + key].length()) {
                                charIndex = 0;
                            }
                        } else {
                            charIndex = 0;
                            if (inputCursor < inputLength && inputCursor < 11) {
                                inputCursor++;
                            }
                            if (inputLength < 11) {
                                inputLength++;
                            }
                        }
                        char ch = texts[30 + key].charAt(charIndex);
                        inputBuffer[inputCursor] = ch;
                        if (inputCursor == 0 || inputBuffer[inputCursor - 1] == ' ') {
                            inputBuffer[inputCursor] = Character.toUpperCase(inputBuffer[inputCursor]);
                        }
                        lastKeyIndex = key;
                        charTimeout = 1000;
                    }
                    break;
                }
                lastKey = 0;
            }
        } else {
            boolean changed = false;
            if (consumePressed(1)) {
                if (--charIndex < 0) {
                    charIndex = cycleChars.length() - 1;
                }
                changed = true;
            } else if (consumePressed(2)) {
                if (charIndex == -1 || ++charIndex >= cycleChars.length()) {
                    charIndex = 0;
                }
                changed = true;
            } else if (consumePressed(8) && inputBuffer[inputCursor] != '\u0000' && inputCursor < 11) {
                inputCursor++;
                inputLength++;
                charIndex = 0;
                changed = true;
            }
            if (changed) {
                inputBuffer[inputCursor] = cycleChars.charAt(charIndex);
            }
        }
        if (consumePressed(128) && inputCursor >= 0) {
            inputBuffer[inputCursor] = ' ';
            if (inputCursor > 0) {
                inputCursor--;
            }
            if (inputLength > 0) {
                inputLength--;
            }
            if (!predictiveText) {
                findCharIndex();
            }
        }
        return null;
    }

    private static void findCharIndex() {
        charIndex = -1;
        char current = inputBuffer[inputCursor];
        int k = cycleChars.length();
        while (k-- != 0) {
            if (cycleChars.charAt(k) == current) {
                charIndex = k;
                break;
            }
        }
    }

    public static void drawInput(Graphics graphics, int x, int y) {
        if (inputBuffer == null) {
            return;
        }
        String text = new String(inputBuffer);
        int cursorX = stringWidth(0, text.substring(0, inputCursor));
        graphics.setColor(0xffffff);
        drawText(0, graphics, text, x, y, Graphics.TOP | Graphics.LEFT);
        if ((frameCounter & 7) < 3) {
            graphics.setColor(0xffffff);
            graphics.fillRect(cursorX + x, y + glyphHeight[0], glyphWidth[0], 2);
        }
    }

    private static Sprite[][] glyphCache = new Sprite[4][];
    private static char[][] glyphChars = new char[4][];
    private static int[] glyphSpacing = new int[4];
    private static int[] glyphWidth = new int[4];
    public static int[] glyphHeight = new int[4];
    private static int[] glyphBaseline = new int[4];

    public static void loadGlyphSet(int font) {
        if (Screen.customFonts && Screen.fontTypes[font] == 0) {
            if (glyphCache[font] != null) {
                return;
            }
            try {
                int set = Screen.glyphSets[font << 1];
                int palette = Screen.glyphSets[(font << 1) + 1];
                for (int k = 0; k < 4; k++) {
                    if (glyphCache[k] != null && set == Screen.glyphSets[k << 1]
                            && palette == Screen.glyphSets[(k << 1) + 1]) {
                        glyphCache[font] = glyphCache[k];
                        glyphChars[font] = glyphChars[k];
                        break;
                    }
                }
                byte[] data = loadResource(Screen.glyphResources[(set << 1) + 1]);
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                glyphSpacing[font] = stream.readByte();
                glyphWidth[font] = stream.readByte();
                glyphHeight[font] = stream.readByte();
                byte descent = stream.readByte();
                glyphBaseline[font] = glyphHeight[font] - descent;
                int count = stream.read();
                String chars = stream.readUTF();
                if (glyphChars[font] == null) {
                    glyphChars[font] = chars.toCharArray();
                }
                if (glyphCache[font] == null) {
                    byte[] widths = new byte[count];
                    short[] positions = new short[count << 1];
                    for (int k = 0; k < count; k++) {
                        widths[k] = stream.readByte();
                    }
                    for (int k = 0; k < count << 1; k++) {
                        positions[k] = stream.readShort();
                    }
                    byte[] image = loadResource(Screen.glyphResources[set << 1]);
                    Sprite sheet;
                    if (palette == -1) {
                        sheet = new Sprite(image);
                    } else {
                        int[] colors = null;
                        switch (palette) {
                            case 0:
                                colors = new int[] {0xfcfafc, 0, 0xbcbabc, 0x676767};
                                break;
                            default:
                                break;
                        }
                        sheet = new Sprite(recolorPng(image, colors));
                    }
                    Sprite[] glyphs = new Sprite[count];
                    for (int k = 0; k < glyphs.length; k++) {
                        byte width = widths[k];
                        short left = positions[k << 1];
                        short top = positions[(k << 1) + 1];
                        glyphs[k] = new Sprite(sheet, left, top, width, glyphHeight[font]);
                    }
                    glyphCache[font] = glyphs;
                }
                stream.close();
            } catch (Exception e) {
            }
        }
    }

    public static void unloadGlyphSet(int font) {
        if (Screen.customFonts) {
            glyphCache[font] = null;
            glyphChars[font] = null;
        }
    }

    private static int glyphIndex(int font, char ch) {
        int index = -1;
        if (Screen.customFonts && (index = glyphIndexExact(font, ch)) == -1) {
            char upper;
            if ((upper = Character.toUpperCase(ch)) != '\u017c') {
                ch = upper;
            }
            index = glyphIndexExact(font, ch);
        }
        return index;
    }

    private static int glyphIndexExact(int font, char ch) {
        if (Screen.customFonts) {
            for (int k = 0; k < glyphChars[font].length; k++) {
                if (ch == glyphChars[font][k]) {
                    return k;
                }
            }
        }
        return -1;
    }

    public static int charWidth(int font, char ch) {
        if (Screen.fontTypes[font] == -1) {
            return Font.getDefaultFont().charWidth(ch);
        }
        if (Screen.customFonts && Screen.fontTypes[font] == 0) {
            int glyph = glyphIndex(font, ch);
            if (glyph != -1) {
                return glyphCache[font][glyph].width + glyphSpacing[font];
            }
            return glyphWidth[font] >> 1;
        }
        return Screen.fonts[Screen.fontMap[font << 1]].charWidth(ch);
    }

    public static int stringWidth(int font, String text) {
        if (Screen.fontTypes[font] == -1) {
            return Font.getDefaultFont().stringWidth(text);
        }
        if (Screen.customFonts && Screen.fontTypes[font] == 0) {
            char[] chars = text.toCharArray();
            int width = 0;
            for (int k = 0; k < chars.length; k++) {
                char ch = chars[k];
                int glyph;
                if (ch != ' ' && (glyph = glyphIndex(font, ch)) != -1) {
                    width += glyphCache[font][glyph].width + glyphSpacing[font];
                } else {
                    width += glyphWidth[font] >> 1;
                }
            }
            return width - glyphSpacing[font];
        }
        return Screen.fonts[Screen.fontMap[font << 1]].stringWidth(text);
    }

    public static void drawText(int font, Graphics graphics, String text, int x, int y, int anchor) {
        if (Screen.fontTypes[font] == -1) {
            return;
        }
        if (Screen.customFonts && Screen.fontTypes[font] == 0) {
            if (glyphCache[font] == null) {
                return;
            }
            int length = text.length();
            char[] chars = text.toCharArray();
            if ((anchor & Graphics.HCENTER) > 0) {
                x -= stringWidth(font, text) >> 1;
            } else if ((anchor & Graphics.RIGHT) > 0) {
                x -= stringWidth(font, text);
            }
            if ((anchor & Graphics.BOTTOM) > 0) {
                y -= glyphHeight[font];
            }
            if ((anchor & Graphics.BASELINE) > 0) {
                y -= glyphBaseline[font];
            } else if ((anchor & Graphics.VCENTER) > 0) {
                y -= glyphHeight[font] >> 1;
            }
            for (int k = 0; k < length; k++) {
                char ch = chars[k];
                if (ch == ' ') {
                    x += glyphWidth[font] >> 1;
                } else {
                    int glyph = glyphIndex(font, ch);
                    if (glyph == -1) {
                        // placeholder box for a missing glyph
                        graphics.setColor(0xffffff);
                        graphics.fillRect(x + 1, y + 1, (glyphWidth[font] >> 1) - 1, glyphHeight[font] - 1);
                        x += glyphWidth[font] >> 1;
                    } else {
                        Sprite sprite = glyphCache[font][glyph];
                        sprite.draw(graphics, x, y);
                        x += sprite.width + glyphSpacing[font];
                    }
                }
            }
            return;
        }
        int fontIndex = Screen.fontMap[font << 1];
        Font systemFont = Screen.fonts[fontIndex];
        if ((anchor & Graphics.HCENTER) > 0) {
            x -= systemFont.stringWidth(text) >> 1;
        } else if ((anchor & Graphics.RIGHT) > 0) {
            x -= systemFont.stringWidth(text);
        }
        if ((anchor & Graphics.BOTTOM) > 0) {
            y -= glyphHeight[font];
        }
        if ((anchor & Graphics.BASELINE) > 0) {
            y -= glyphBaseline[font];
        } else if ((anchor & Graphics.VCENTER) > 0) {
            y -= glyphHeight[font] >> 1;
        }
        int color = Screen.fontMap[(font << 1) + 1];
        if (color != -1) {
            graphics.setColor(color);
        }
        graphics.setFont(systemFont);
        graphics.drawString(text, x, y + Screen.fontOffsets[(fontIndex << 1) + 1], Graphics.TOP | Graphics.LEFT);
    }

    private static int fadeStep;
    private static int fadeMax;
    private static boolean fadeIn;
    private static int fadeAlpha;

    private static void setFade(int width, int height, int from, int steps, boolean in) {
        fadeMax = 8;
        fadeStep = 0;
        fadeIn = in;
    }

    public static final void setColor(Graphics graphics, int color) {
        graphics.setColor(color);
    }

    public static final void setBoxSize(int width, int height, int option) {
        boxWidth = width;
        boxHeight = height;
    }

    public static final void fillBox(Graphics graphics, int x, int y) {
        graphics.setColor(0);
        graphics.fillRoundRect(x, y, boxWidth, boxHeight, 5, 5);
    }

    private static int boxWidth = -1;
    private static int boxHeight = -1;

    private static Player midiPlayer;
    private static int[] songIds = new int[] {0x2001e, 0x2001f};
    private static boolean[] songLoops = new boolean[] {true, true};
    private static int[] songMap = new int[] {0, 1};

    public static void playSong(int song) {
        if (soundEnabled && !suspended) {
            int mapped = songMap[song];
            loopTrack = songLoops[mapped] ? mapped : -1;
            try {
                stopSong();
                midiPlayer = Manager.createPlayer(new ByteArrayInputStream(loadResource(songIds[song])), "audio/midi");
                midiPlayer.realize();
                midiPlayer.prefetch();
                midiPlayer.setLoopCount(songLoops[mapped] ? -1 : 1);
                midiPlayer.start();
            } catch (Exception e) {
            }
        }
    }

    public static void stopSong() {
        try {
            if (midiPlayer != null) {
                midiPlayer.stop();
                midiPlayer.close();
                midiPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    public static boolean updateSong() {
        int track = loopTrack;
        if (soundEnabled && track != -1 && !isSongPlaying()) {
            playSong(track);
            return isSongPlaying();
        }
        return true;
    }

    private static boolean isSongPlaying() {
        if (midiPlayer != null && midiPlayer.getState() == Player.STARTED) {
            return true;
        }
        return false;
    }

    private static int demoKind;
    private static int demoMode;
    private static Menu demoPromptMenu;
    private static String demoUrl;
    private static int demoPhase;
    private static Sprite demoImage;

    private static void startDemo(int kind) {
        demoKind = kind;
        if (demoUrl == null) {
            demoUrl = getProperty("ms-demoUrl");
        }
        if (demoKind == 1) {
            String property = getProperty("ms-demoMode");
            if (property != null) {
                demoMode = Integer.valueOf(property).intValue();
            }
            String body;
            if (demoMode == 2 && demoUrl != null) {
                body = texts[392];
            } else {
                body = texts[393];
            }
            demoPromptMenu = createMenu(texts[43], body, mainMenu, null);
            if (demoMode == 2 && demoUrl != null) {
                demoPromptMenu.linkEnabled = true;
            }
            return;
        }
        if (demoKind == 3 || demoKind == 4) {
            if (demoImage == null) {
                byte[] data = readResource("demo.png", false);
                demoImage = data != null ? new Sprite(data) : null;
            }
            if (demoImage == null) {
                currentMenu = null;
                instance.setMenu(demoPromptMenu);
                demoPromptMenu.parent = mainMenu;
                return;
            }
            demoPhase = 0;
            state = 30;
        }
    }

    public static boolean isDemoMode() {
        if (demoMode != 0) {
            return true;
        }
        return false;
    }

    private static Object getMenuRef(int which) {
        switch (which) {
            case 0:
                return texts[385];
            case 1:
                return demoPromptMenu;
            default:
                return null;
        }
    }
}
