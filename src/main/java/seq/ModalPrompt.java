package seq;

import java.awt.Dialog;

import javax.swing.JDialog;

public class ModalPrompt {

    private final String value;
    private boolean confirmed;
    private static SequenceEditor handler;

    public ModalPrompt(Dialog dialog) {
        value = strings[1];
        confirmed = false;
        handler = new SequenceEditor();
        ConfirmDialog2 dlg = new ConfirmDialog2(dialog, strings[3], handler, handler, null, strings[0], strings[2], strings[1]);
        handler.setDialog(dlg);
        dlg.show();

        confirmed = dlg.isConfirmed();
        handler.setDialog((JDialog) null);
        handler = null;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    static private final String[] strings;

    // Unpacks the encoded string table.
    static {
        String[] table = new String[4];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        java.util.Arrays.fill(table, "");
        outer:
        while (true) {
            int key = 54;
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
                key = 44;
                position++;
                chunk = length > 0 ? packed.substring(position, position + chunkLength) : "";
                stage = 0;
            }
        }
    }

    private static char[] toXorChars(String string) {
        char[] xorChars = string.toCharArray();
        if (xorChars.length == 1) {
            xorChars[0] ^= 105;
        }
        return xorChars;
    }

    // XORs each character with the key and a repeating seven-value mask.
    private static String decode(int salt, char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; ) {
            int xorChar;
            switch (i % 7) {
                case 0: {
                    xorChar = 21;
                    break;
                }
                case 1: {
                    xorChar = 60;
                    break;
                }
                case 2: {
                    xorChar = 68;
                    break;
                }
                case 3: {
                    xorChar = 78;
                    break;
                }
                case 4: {
                    xorChar = 29;
                    break;
                }
                case 5: {
                    xorChar = 118;
                    break;
                }
                default: {
                    xorChar = 105;
                }
            }
            char current = xorChars[i];
            xorChars[i++] = (char)(current ^ (salt ^ xorChar));
        }
        return new String(xorChars).intern();
    }
}
