/*
 * Builds a settings form of named Setting items whose current values come from a ThemeSettings,
 * and answers static queries about the running configuration held by AppRuntime. A static
 * initializer fills the label table `texts` when the class is initialised, so it is ready before
 * any constructor or static method uses it. The constructor, getItemValue and prepareKey all pick
 * items by the same `texts` entries. An item is found only if one of these is the exact name it
 * was added under.
 */
package seq;

/**
 * Settings form whose items are initialised from a {@link ThemeSettings}.
 *
 */
public class GameSettings extends SettingsBase {

    /**
     * Holds five caption options taken from `texts` entries 1, 25, 22, 23 and 30. It is passed to
     * the last item built in the constructor.
     */
    private static String strings[];
    /**
     * Holds the 31 labels that item names, descriptions and caption comparisons index into.
     */
    private static final String[] texts;
    private final String nameKey;
    private final String titleKey;

    // Decodes the string table from two encoded segments.
    static {
        // Each slot is first set to "" on the next steps, so a slot the loops never reach is still
        // non-null.
        String[] decoded = new String[31];
        int i = 0;
        String s = "";
        int ENCODED_LENGTH = s.length();
        // Gives the length of the first chunk. Each later chunk is preceded by one char holding
        // its length, which the `j++` steps over; with c = 21, the first chunk is s[0..20] and
        // s.charAt(21) gives the next length.
        char c = 21;
        int j = -1;
        java.util.Arrays.fill(decoded, "");
        decoding:
        while (true) {
            // The first segment is decoded with key 25 and the second, from the inner loop, with
            // 97.
            int mult = 25;
            j++;
            String str = ENCODED_LENGTH > 0 ? s.substring(j, j + c) : "";
            int k = -1;
            while (true) {
                String value = decode(mult, toChars(str));
                // `k` is -1 while reading the first segment, which takes the default branch, and 0
                // for the second. `i` keeps counting across both segments.
                switch (k) {
                    case 0:
                        decoded[i++] = value;
                        if ((j += c) < ENCODED_LENGTH) {
                            c = s.charAt(j);
                            break;
                        }
                        // `texts` must be assigned before `strings` is built, since the array
                        // below reads from it.
                        texts = decoded;

                        strings = new String[] {
                                texts[1], texts[25], texts[22], texts[23], texts[30]
                        };
                        break decoding;
                    default:
                        decoded[i++] = value;
                        if ((j += c) < ENCODED_LENGTH) {
                            c = s.charAt(j);
                            continue decoding;
                        }
                        // Once the first segment is used up, this switches to the second segment,
                        // whose first chunk is 26 chars long, and restarts `j`.
                        s = "";
                        ENCODED_LENGTH = s.length();
                        c = 26;
                        j = -1;
                        break;
                }
                mult = 97;
                j++;
                str = ENCODED_LENGTH > 0 ? s.substring(j, j + c) : "";
                k = 0;
            }
        }
    }

    protected GameSettings(ThemeSettings themeSettings) {
        nameKey = texts[5];
        titleKey = texts[17];

        // Must come before the items below, which all read their current values from `theme`.
        theme = themeSettings;

        setName(texts[5]);
        setDescription(texts[17]);

        // `keys` is filled by the SettingsBase field initializer, which runs before this
        // constructor body.
        Setting item = new Setting(
                texts[2], texts[11], keys, theme.getTitleText());

        items.addElement(item);

        item = new Setting(texts[0], texts[28],
                           50.0F, 100.0F, 5.0F,
                           theme.getLineHeight());

        items.addElement(item);

        item = new Setting(texts[6], texts[3],
                           10, 500, 10,
                           theme.getIndentWidth());

        items.addElement(item);

        item = new Setting(texts[14], texts[18],
                           10, 500, 10,
                           theme.getGutter());

        items.addElement(item);

        item = new Setting(texts[29], texts[13],
                           0.0F, 100.0F, 5.0F,
                           theme.getCharSpacing());

        items.addElement(item);

        item = new Setting(texts[27], texts[24],
                           10, 250, 5,
                           theme.getTabWidth());

        items.addElement(item);

        item = new Setting(texts[7], texts[9],
                           6, 16, 2,
                           theme.getMaxCharacters());

        items.addElement(item);

        item = new Setting(texts[8], texts[20],
                           1, 19, 1,
                           theme.getSpacingBefore());

        items.addElement(item);

        item = new Setting(texts[4], texts[19],
                           -19, -1, 1,
                           theme.getSpacingAfter());

        items.addElement(item);

        item = new Setting(texts[16], texts[21],
                           -19, 0, 1,
                           theme.getLeftPadding());

        items.addElement(item);

        item = new Setting(texts[12], texts[26],
                           -19, 0, 1,
                           theme.getRightPadding());

        items.addElement(item);

        // The last item takes the five-entry `strings` array and the theme's caption.
        item = new Setting(texts[15], texts[10],
                           strings, theme.getCaption());

        items.addElement(item);
    }

    public static SettingsBase getCurrent() {
        GameConfig config = AppRuntime.getConfig();

        return config.getTextSettings();
    }

    /**
     * Relies on the item named texts[15] having been added; otherwise findSetting returns null and
     * setExtra throws.
     */
    public void prepareKey(String string) {
        Setting item = findSetting(texts[15]);

        item.setExtra(string);
    }

    /**
     * Also returns true when the config caption is null, since equals(null) is false.
     */
    public static boolean isNotDefault() {
        GameConfig config = AppRuntime.getConfig();

        return !texts[1].equals(config.getCaption());
    }

    /**
     * Compares the config caption against three `strings` options in turn. For example, texts[23]
     * gives 100, and a caption matching none of them, including null, gives 250.
     */
    public static int getLevelBonus() {
        GameConfig config = AppRuntime.getConfig();
        String string = config.getCaption();

        if (texts[25].equals(string)) {
            return 0;
        }
        if (texts[22].equals(string)) {
            return 50;
        }
        if (texts[23].equals(string)) {
            return 100;
        } else {
            return 250;
        }
    }

    @Override
    public Object getItemValue(Setting item) {
        if (item.getName().equals(texts[6])) {
            return 30;
        }
        if (item.getName().equals(texts[14])) {
            return 20;
        }
        if (item.getName().equals(texts[27])) {
            return 30;
        }
        if (item.getName().equals(texts[7])) {
            return 8;
        }
        if (item.getName().equals(texts[8])) {
            return 1;
        }
        if (item.getName().equals(texts[4])) {
            return -2;
        }
        if (item.getName().equals(texts[12])) {
            return -3;
        }
        if (item.getName().equals(texts[16])) {
            return -2;
        }
        if (item.getName().equals(texts[0])) {
            return 80.0F;
        }
        if (item.getName().equals(texts[29])) {
            return 90.0F;
        }
        if (item.getName().equals(texts[2])) {
            return theme.defaultTitle;
        }
        if (item.getName().equals(texts[15])) {
            return texts[1];
        } else {
            return null;
        }
    }

    /**
     * A one-char chunk gets an extra XOR with 0x14 before decode applies the shared key.
     */
    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x14);
        }
        return chars;
    }

    /**
     * XORs each char with the key combined with a seven-step cycle from keyAt. It works on the
     * array in place, and interns the result so equal labels share one String.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ keyAt(i % 7)));
        }
        return (new String(chars)).intern();
    }

    /**
     * Only `i % 7` is passed in, so 6 is the only value that reaches the default.
     */
    private static int keyAt(int i) {
        switch (i) {
        case 0:
            return 22;

        case 1:
            return 58;

        case 2:
            return 26;

        case 3:
            return 12;

        case 4:
            return 94;

        case 5:
            return 106;


        default:
            return 20;
        }

    }
}
