package seq;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ChoiceResult {

    private String choice;

    public ChoiceResult(String title) {
        this.choice = strings[1];

        String text = strings[2] + LayoutHelper.formatLabel(title) + strings[4] + strings[0];
        String choiceTitle = strings[6];
        String[] choices = new String[] { strings[1], strings[5], strings[3] };
        KeyStroke[] choiceHints = new KeyStroke[] { null, null, KeyStroke.getKeyStroke(KeyEvent.VK_D, 0, false) };
        this.choice = new OptionPaneDialog(choices, text, choiceTitle, choiceHints).getResult();
    }

    public boolean isAccepted() {
        return this.choice != null && this.choice.equals(strings[1]);
    }

    public boolean isRejected() {
        return this.choice == null || this.choice.equals(strings[5]);
    }

    static private final String[] strings;

    // Unpacks the encoded string table.
    static {
        String[] table = new String[7];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '%';
        int position = -1;
        java.util.Arrays.fill(table, "");
        outer:
        while (true) {
            int key = 101;
            position++;
            String chunk = length > 0 ? packed.substring(position, position + chunkLength) : "";
            int stage = -1;
            while (true) {
                String decoded = decode(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        table[count++] = decoded;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        strings = table;
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 60;
                position++;
                chunk = length > 0 ? packed.substring(position, position + chunkLength) : "";
                stage = 0;
            }
        }
    }

    private static char[] toXorChars(String string) {
        char[] xorChars = string.toCharArray();
        if (xorChars.length == 1) {
            xorChars[0] ^= 63;
        }
        return xorChars;
    }

    // XORs each character with the key and a repeating seven-value mask.
    private static String decode(int salt, char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; ) {
            int xorChar;
            switch (i % 7) {
                case 0: {
                    xorChar = 44;
                    break;
                }
                case 1: {
                    xorChar = 111;
                    break;
                }
                case 2: {
                    xorChar = 32;
                    break;
                }
                case 3: {
                    xorChar = 38;
                    break;
                }
                case 4: {
                    xorChar = 7;
                    break;
                }
                case 5: {
                    xorChar = 3;
                    break;
                }
                default: {
                    xorChar = 63;
                }
            }
            char current = xorChars[i];
            xorChars[i++] = (char)(current ^ (salt ^ xorChar));
        }
        return new String(xorChars).intern();
    }
}
