/*
 * Provides the single command that opens an about dialog. The static block unpacks a four-entry
 * text table from two packed strings and only then creates the instance. showAbout joins three
 * entries around the configuration path to form the message, and uses the fourth entry as the
 * title. actionPerformed runs beforeAction first and hands any Throwable to
 * Application.handleException instead of letting it reach Swing.
 */
package seq;

import java.awt.event.ActionEvent;

public class AboutAction extends BaseCommand {

    private final static String[] texts;

    static {
        String separator = "";
        String string = "";

        // decodes the packed text table, which is split over two encoded strings
        String[] tmpTexts = new String[4];
        // Segments are read as a length character followed by that many packed characters. index
        // sits on a length character and delta holds the current segment length, which is seeded
        // here for the first segment.
        int index = -1;
        int counter = 0;
        int length = string.length();
        int delta = '8';
        java.util.Arrays.fill(tmpTexts, "");
        outer:
        while (true) {
            int key = 96;
            index++;
            String substring = length > 0 ? string.substring(index, delta + index) : "";
            int keyHash = -1;
            // keyHash -1 selects the default branch, which handles segments of the first packed
            // string decoded with key 96. Once key becomes 4 and keyHash 0 below, the case 0
            // branch handles the second string.
            while (true) {
                String value = decodeString100(key, xorChars(substring));
                switch (keyHash) {
                    case 0:
                        // More than four segments in total would throw
                        // ArrayIndexOutOfBoundsException while the class initializes.
                        tmpTexts[counter++] = value;
                        index += delta;
                        if (index < length) {
                            delta = (int) string.charAt(index);
                            break;
                        }

                        texts = tmpTexts;
                        instance = new AboutAction();

                        break outer;

                    default:
                        tmpTexts[counter++] = value;
                        index += delta;
                        if (index < length) {
                            delta = (int) string.charAt(index);
                            continue outer;
                        }
                        // The first string is used up, so reading switches to the second one, with
                        // its own first length and index reset to just before it.
                        string = separator;
                        length = separator.length();
                        delta = 'F';
                        index = -1;
                        break;
                }
                key = 4;
                index++;
                substring = length > 0 ? string.substring(index, delta + index) : "";
                keyHash = 0;
            }
        }
    }

    private void showAbout() {
        final String title = texts[3];
        String path = ConfigFileLocator.buildPath();
        final String message = texts[2] + path + "\n" + texts[1] + texts[0];
        new PromptDialog(Application.getMainFrame2(), title, message, 0);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        beforeAction();
        try {
            showAbout();
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    /**
     * Only a one-character segment gets an extra XOR with 59 before decodeString100; longer input
     * passes through as a fresh array that the decoder overwrites.
     */
    private static char[] xorChars(String value) {
        char[] cArray = value.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char) (cArray[0] ^ 59);
        }
        return cArray;
    }

    // XOR-decodes a string with a position-dependent key
    private static String decodeString100(int xbId, char[] data) {
        // Keys repeat every seven characters; for example, the character at index 8 takes the case
        // 1 key because 8 % 7 is 1, and the key is combined with xbId before the XOR.
        int length = data.length;
        for (int i = 0; length > i; i++) {
            int keyHash = 0;
            switch (i % 7) {
                case 0:
                    keyHash = 13;
                    break;
                case 1:
                    keyHash = 106;
                    break;
                case 2:
                    keyHash = 23;
                    break;
                case 3:
                    keyHash = 24;
                    break;
                case 4:
                    keyHash = 4;
                    break;
                case 5:
                    keyHash = 70;
                    break;
                default:
                    keyHash = 59;
                    break;
            }
            data[i] = (char) (data[i] ^ (keyHash ^ xbId));
        }

        String value = new String(data);

        return value.intern();
    }

    private AboutAction() {
        super(ActionKeys.ABOUT);
        setEnabled(true);
    }

    public static AboutAction getInstance() {
        return instance;
    }

    /**
     * Has no initializer, so the instance assigned in the static block above is kept.
     */
    private static AboutAction instance;

}
