/*
 * Runs one game as a state machine on mode, which update moves on once a tick and paint draws. A
 * new game goes from name entry (11) to side choice (12) to the day screen (0). A select there
 * works through one day over 24 ticks (13) and moves the calendar on a day. When that day is a
 * Saturday, a 90-minute match (6) follows and its result is pushed to the front of entries. The
 * hour, minute and match fields carry this work across ticks, and readEntry and writeEntry store
 * one result.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

// the game in progress: a season played day by day, Saturdays are matches
public final class Army {

    // the match runs 5 minutes a tick
    public static boolean fastMode;
    public byte slot;
    // the game is set up
    public boolean started;
    // 11 name entry, 12 choosing the side, 0 the day screen, 13 a day being worked through, 6 a match
    public int mode;
    // the soft-key icons: 2 select, 1 back
    public int softKeys;
    // the name box has the keys
    public boolean typing;
    public Calendar calendar = Calendar.getInstance();
    public String playerName;
    public int side;
    public byte difficulty;
    public int currentDay;
    public int cityCode;
    public byte byteB;
    public short balance;
    public short dayCount;
    public short positiveMask;
    public short errorCount;
    public byte[] counts = new byte[6];
    public int[] buildings = new int[23];
    public int activeEvents;
    public int[] eventCodes = new int[80];
    public String[] eventText2 = new String[80];
    public int gold;
    public short monthlyTotalC;
    public short monthRaiseB;
    public short goldBonus;
    public short budget;
    public byte alertLevel;
    public byte byteE;
    public byte byteF;
    public byte[] imageBytes = new byte[0];
    public byte[][] effectTables = new byte[4][32];
    public byte[][] flags = new byte[4][32];
    public int[] cityRanges = new int[5];
    public short padding;
    public short eventDayA;
    public short eventDayB;
    public short[] cityFlags = new short[0];
    public short[] dayDetails = new short[0];
    // the results, newest first
    public Unit[] entries = new Unit[10];
    public byte[][] dailyCosts = new byte[4][7];
    public byte[][] intervals = new byte[0][7];
    public byte[][][] frameBytes = new byte[0][6][8];
    public int[] intBuffer = new int[0];
    public String[] eventText = new String[0];
    public short[] weights = new short[23];
    public byte byteC;
    public short[] cityStates = new short[92];
    public byte[] ageOffsets = new byte[23];
    public Unit[] cityBuffer = new Unit[23];
    public long flagsLow;
    public long flagsHigh;
    public Hashtable cache = new Hashtable();
    private GameText owner;
    private Sprite backdrop;
    private Sprite matchView;
    /**
     * Hours into the day being worked through, 0 to 24; also the clock bar's fill.
     */
    private int hour;
    /**
     * Minutes played in the current match, 0 to 90.
     */
    private int minute;
    private Unit match;

    public Army(GameText owner) {
        this.owner = owner;
        // At noon, adding 24 hours in update still lands on the next date when a daylight-saving
        // change makes a day 23 or 25 hours long.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        mode = 11;
        softKeys = 3;
        typing = true;
        GameText.setInputText("");
    }

    public void update() {
        // Mode 13 keeps the loading circle for its 24 ticks and ends it itself, so it is skipped
        // here.
        if (GameText.loading && mode != 13) {
            // the loading circle that a new game or a load left on
            GameText.endLoading();
            if (started) {
                typing = false;
                mode = 0;
                activate(true);
            }
        }
        switch (mode) {
            case 11: {
                String name = GameText.pollInput();
                if (name != null) {
                    playerName = name;
                    typing = false;
                    mode = 12;
                }
                break;
            }
            case 12:
                // Mask 1 is up and 2 is down in Screen.keyAction; adding 7 modulo 8 steps back one
                // side without going negative, e.g. side 0 with up gives 7.
                if (GameText.consumePressed(1)) {
                    side = (side + 7) % 8;
                } else if (GameText.consumePressed(2)) {
                    side = (side + 1) % 8;
                } else if (GameText.consumePressed(80)) {
                    started = true;
                    mode = 0;
                    activate(true);
                }
                break;
            case 0:
                if (GameText.consumePressed(80)) {
                    hour = 0;
                    softKeys = 0;
                    mode = 13;
                    GameText.showLoading();
                }
                break;
            case 13:
                GameText.updateAngle(true);
                // One hour a tick; the date moves on only at hour 24, which stays set so the clock
                // bar is full until the next day starts.
                if (++hour == 24) {
                    // 86400000 ms is 24 hours, so e.g. 31 December becomes 1 January of the next
                    // year.
                    calendar.setTime(new Date(calendar.getTime().getTime() + 86400000L));
                    currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                    dayCount++;
                    GameText.endLoading();
                    softKeys = 3;
                    mode = 0;
                    if (currentDay == Calendar.SATURDAY) {
                        // The offset side + 1 + randomBelow(7) keeps the opponent off the player's
                        // side provided randomBelow(7) gives 0 to 6, e.g. side 7 with 6 gives 14 %
                        // 8 = 6.
                        match = new Unit((side + 1 + GameText.randomBelow(7)) % 8, 0, 0);
                        minute = 0;
                        mode = 6;
                    }
                }
                break;
            case 6:
                if (GameText.consumePressed(128)) {
                    activate(false);
                    owner.handleAction(3, 7, -1);
                    break;
                }
                if (GameText.consumePressed(80)) {
                    fastMode = !fastMode;
                }
                // The minute < 90 guard stops fast mode at exactly 90, e.g. from 88 it plays 89
                // and 90 and drops the rest.
                for (int k = fastMode ? 5 : 1; k > 0 && minute < 90; k--) {
                    minute++;
                    // Each side draws separately each minute, so both can score in the same
                    // minute.
                    if (GameText.randomBelow(40) == 0) {
                        match.goalsFor++;
                    }
                    if (GameText.randomBelow(40) == 0) {
                        match.goalsAgainst++;
                    }
                }
                if (minute == 90) {
                    // Indices 0 to 8 move to 1 to 9 (arraycopy copies overlapping ranges as if
                    // through a temporary array), so the oldest result in slot 9 is dropped.
                    System.arraycopy(entries, 0, entries, 1, entries.length - 1);
                    entries[0] = match;
                    fastMode = false;
                    releaseViews(false);
                    mode = 0;
                }
                break;
            default:
                break;
        }
    }

    // the match's music
    public void activate(boolean on) {
        if (on) {
            GameText.playSong(1);
        } else {
            GameText.stopSong();
        }
    }

    public void paint(Graphics graphics) {
        if (backdrop == null) {
            backdrop = new Sprite(0x10004);
        }
        backdrop.draw(graphics, Screen.centerX - (backdrop.width >> 1), Screen.centerY - (backdrop.height >> 1));
        int y = 4;
        int line = GameText.glyphHeight[2] + 2;
        switch (mode) {
            case 11:
                GameText.drawText(2, graphics, GameText.getText(47), Screen.centerX, y, Graphics.TOP | Graphics.HCENTER);
                GameText.drawInput(graphics, Screen.screenWidth / 10, y + line);
                break;
            case 12:
                GameText.drawText(2, graphics, GameText.getText(48), Screen.centerX, y, Graphics.TOP | Graphics.HCENTER);
                GameText.drawText(3, graphics, getLabel(side), Screen.centerX, y + line, Graphics.TOP | Graphics.HCENTER);
                break;
            case 6:
                if (matchView == null) {
                    matchView = new Sprite(0x10006);
                }
                matchView.draw(graphics, Screen.centerX - (matchView.width >> 1), Screen.centerY - (matchView.height >> 1));
                GameText.drawText(2, graphics, minute + "'", Screen.centerX, y, Graphics.TOP | Graphics.HCENTER);
                GameText.drawText(0, graphics, resultLine(match), Screen.centerX, y + line, Graphics.TOP | Graphics.HCENTER);
                break;
            // Mode 0 and mode 13 both land here, so the day screen stays up while a day runs.
            default:
                GameText.drawText(2, graphics, playerName + " - " + getLabel(side), Screen.centerX, y, Graphics.TOP | Graphics.HCENTER);
                y += line;
                GameText.drawText(3, graphics, calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/"
                        + calendar.get(Calendar.YEAR), Screen.centerX, y, Graphics.TOP | Graphics.HCENTER);
                // Results fill entries from index 0, so the first null ends the list.
                for (int k = 0; k < entries.length && entries[k] != null; k++) {
                    y += GameText.glyphHeight[0];
                    GameText.drawText(0, graphics, resultLine(entries[k]), Screen.centerX, y, Graphics.TOP | Graphics.HCENTER);
                }
                break;
        }
    }

    /**
     * Text 49 is filled with the player's side, the two scores and the opponent's side, in that
     * order.
     */
    private String resultLine(Unit result) {
        return GameText.formatText(49, new String[] {getLabel(side), String.valueOf(result.goalsFor),
                String.valueOf(result.goalsAgainst), getLabel(result.other)});
    }

    // fills with the hours of the day being worked through
    public void paintClockBar(Graphics graphics, int y) {
        int width = Screen.screenWidth >> 1;
        int x = Screen.centerX - (width >> 1);
        graphics.setColor(0xffffff);
        graphics.drawRect(x, y, width, 6);
        // Multiplying before dividing keeps the fill exact, e.g. a 100-pixel bar at hour 6 fills
        // 100 * 6 / 24 = 25 pixels where 100 / 24 * 6 would give 24.
        graphics.fillRect(x, y, width * hour / 24, 6);
    }

    // the music is left alone: its caller has just started the menu song
    public void stop() {
        fastMode = false;
    }

    public void releaseViews(boolean all) {
        matchView = null;
        if (all) {
            backdrop = null;
        }
    }

    public void releaseTables() {
        GameText.closePak();
    }

    // cuts a name to fit half a menu line
    public String shorten(String name) {
        // Half of four fifths of the screen, e.g. (240 - 48) >> 1 = 96 pixels on a 240-wide
        // screen.
        int width = (Screen.screenWidth - Screen.screenWidth / 5) >> 1;
        if (GameText.stringWidth(2, name) <= width) {
            return name;
        }
        // Letters come off the end until the name and its dot fit, but one letter always stays.
        while (name.length() > 1 && GameText.stringWidth(2, name + ".") > width) {
            name = name.substring(0, name.length() - 1);
        }
        return name + ".";
    }

    // a side's name
    public String getLabel(int side) {
        return GameText.getText(50 + side);
    }

    /**
     * Reads what writeEntry writes: a presence flag, then opponent, goals for and goals against,
     * one byte each.
     */
    public static Unit readEntry(DataInputStream in) throws IOException {
        if (!in.readBoolean()) {
            return null;
        }
        return new Unit(in.readByte(), in.readByte(), in.readByte());
    }

    public static void writeEntry(DataOutputStream out, Unit unit) throws IOException {
        // writeByte keeps the low 8 bits and readByte reads them signed, so values round-trip only
        // from -128 to 127.
        out.writeBoolean(unit != null);
        if (unit != null) {
            out.writeByte(unit.other);
            out.writeByte(unit.goalsFor);
            out.writeByte(unit.goalsAgainst);
        }
    }
}
