/*
 * Base for settings forms: holds the theme, the item Vector and its own private label table, and
 * offers typed getters and setters that find an item by name and then read or write it. Every
 * accessor goes through findSetting, a linear search by name that logs and returns null on a miss.
 * An accessor whose item a subclass never added therefore ends in a NullPointerException. The
 * constructor only creates the empty Vector; subclasses must set `theme` and add the items.
 */
package seq;

import java.util.Vector;

/**
 * Base class for settings forms such as {@link GameSettings}.
 *
 */
public abstract class SettingsBase extends ItemList2 {

    /**
     * Null until a subclass sets it; isReady dereferences it.
     */
    protected ThemeSettings theme;

    /**
     * Built from this class's own `texts`, which is already filled because static initialisation
     * runs before any instance field initializer, whatever the textual order.
     */
    protected String[] keys = new String[] {texts[7], texts[0], texts[12]};

    protected SettingsBase() {
        // Starts each form with an empty Vector that subclass constructors append Setting items
        // to.
        items = new Vector();
    }

    public void setText(String string) {
        Setting item = findSetting(texts[9]);

        item.setExtra(string);
    }

    public String getText() {
        Setting item = findSetting(texts[9]);

        return item.getStringValue();
    }

    /**
     * Delegates to the theme's fit-width flag, so `theme` must have been set.
     */
    public boolean isReady() {
        return theme.isFitWidth();
    }

    public float getSpeed() {
        Setting item = findSetting(texts[6]);

        return item.getFloatValue();
    }

    public int getWidth() {
        Setting item = findSetting(texts[3]);

        return item.getIntValue();
    }

    public int getHeight() {
        Setting item = findSetting(texts[8]);

        return item.getIntValue();
    }

    public float getRate() {
        Setting item = findSetting(texts[1]);

        return item.getFloatValue();
    }

    public int getDepth() {
        Setting item = findSetting(texts[13]);

        return item.getIntValue();
    }

    public int getCount() {
        Setting item = findSetting(texts[4]);

        return item.getIntValue();
    }

    public int getLevel() {
        Setting item = findSetting(texts[10]);

        return item.getIntValue();
    }

    public int getLives() {
        Setting item = findSetting(texts[14]);

        return item.getIntValue();
    }

    public int getBonus() {
        Setting item = findSetting(texts[11]);

        return item.getIntValue();
    }

    public int getScore() {
        Setting item = findSetting(texts[5]);

        return item.getIntValue();
    }

    /**
     * Returns the first item whose name equals `string`, so with duplicate names later ones are
     * never reached.
     */
    protected Setting findSetting(String string) {
        for (int i = 0; i < items.size(); i++) {
            Setting item = (Setting) items.elementAt(i);

            if (item.getName().equals(string)) {
                return item;
            }
        }
        // Logs the missing name after a label from `texts`, and the caller receives null.
        System.err.println(texts[2] + string + "");
        return null;
    }

    /**
     * Each setter boxes its primitive, Float here and Integer in the int setters, before storing
     * it with setExtra on the named item.
     */
    public void setSpeed(float f) {
        Setting item = findSetting(texts[6]);

        item.setExtra(Float.valueOf(f));
    }

    public void setWidth(int i) {
        Setting item = findSetting(texts[3]);

        item.setExtra(Integer.valueOf(i));
    }

    public void setHeight(int i) {
        Setting item = findSetting(texts[8]);

        item.setExtra(Integer.valueOf(i));
    }

    public void setRate(float f) {
        Setting item = findSetting(texts[1]);

        item.setExtra(Float.valueOf(f));
    }

    public void setCount(int i) {
        Setting item = findSetting(texts[4]);

        item.setExtra(Integer.valueOf(i));
    }

    public void setDepth(int i) {
        Setting item = findSetting(texts[13]);

        item.setExtra(Integer.valueOf(i));
    }

    public void setLevel(int i) {
        Setting item = findSetting(texts[10]);

        item.setExtra(Integer.valueOf(i));
    }

    public void setLives(int i) {
        Setting item = findSetting(texts[14]);

        item.setExtra(Integer.valueOf(i));
    }

    public void setScore(int i) {
        Setting item = findSetting(texts[5]);

        item.setExtra(Integer.valueOf(i));
    }

    public void setBonus(int i) {
        Setting item = findSetting(texts[11]);

        item.setExtra(Integer.valueOf(i));
    }

    /**
     * Holds 15 labels decoded by the static block at the end of the class, separate from
     * GameSettings' table and decoded with its own keys.
     */
    private static final String[] texts;

    /**
     * A one-char chunk is XORed with 5 before the shared key is applied.
     */
    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 5);
        }
        return chars;
    }

    /**
     * Uses the same in-place XOR scheme as GameSettings, with this class's key cycle, and returns
     * an interned String.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ keyAt(i % 7)));
        }
        return (new String(chars)).intern();
    }

    /**
     * Only `i % 7` is passed in, so index 6 falls to the default.
     */
    private static int keyAt(int i) {
        switch (i) {
        case 0:
            return 2;

        case 1:
            return 74;

        case 2:
            return 59;

        case 3:
            return 80;

        case 4:
            return 68;

        case 5:
            return 3;

        default:
            return 5;
        }
    }

    // Decodes the string table from two encoded segments.
    static {
        // Each of the 15 slots is first set to "", so unread slots are non-null.
        String[] decoded = new String[15];
        int i = 0;
        String s = "";
        int ENCODED_LENGTH = s.length();
        // The first chunk is 20 chars long; each later chunk's length is the char that precedes
        // it.
        char c = 20;
        int j = -1;
        java.util.Arrays.fill(decoded, "");
        decoding:
        while (true) {
            // The first segment is decoded with key 10 and the second with 98.
            int mult = 10;
            j++;
            String str = ENCODED_LENGTH > 0 ? s.substring(j, j + c) : "";
            int k = -1;
            while (true) {
                String value = decode(mult, toChars(str));
                switch (k) {
                    case 0:
                        decoded[i++] = value;
                        if ((j += c) < ENCODED_LENGTH) {
                            c = s.charAt(j);
                            break;
                        }
                        texts = decoded;
                        break decoding;
                    default:
                        decoded[i++] = value;
                        if ((j += c) < ENCODED_LENGTH) {
                            c = s.charAt(j);
                            continue decoding;
                        }
                        // Moves on to the second segment, whose first chunk is 25 chars long,
                        // keeping `i` so its labels follow the first segment's.
                        s = "";
                        ENCODED_LENGTH = s.length();
                        c = 25;
                        j = -1;
                        break;
                }
                mult = 98;
                j++;
                str = ENCODED_LENGTH > 0 ? s.substring(j, j + c) : "";
                k = 0;
            }
        }
    }
}
