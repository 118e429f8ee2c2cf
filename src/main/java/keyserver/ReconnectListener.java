/*
 * Handles the timer event that ProfileInfo starts. It tells the application to force a shutdown,
 * shows an error dialog over the main window with a title and message set up at class load, then
 * calls Util.shutdown with status 667.
 */
package keyserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import keyserver.app.AlignerKeyserver;

import seq.Util;

class ReconnectListener implements ActionListener {
    final ProfileInfo owner;
    private static final String[] strings;

    ReconnectListener(ProfileInfo profileInfo) {
        owner = profileInfo;
    }

    static {
        // Reads length-prefixed segments with key 108 into two slots. The loop is guarded by
        // length > 0, and otherwise the slots keep the empty strings from Arrays.fill.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunk = '\u001e';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            pos++;
            String s = decode(108, toChars(data.substring(pos, pos + chunk)));
            decoded[count++] = s;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = data.charAt(pos);
        }
        strings = decoded;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        String title = strings[0];
        String message = strings[1];
        // The forced shutdown is flagged before the dialog is shown, and the process exit comes
        // last.
        AlignerKeyserver.forceShutdown();
        Dialogs.showError(title, message, AlignerKeyserver.getWindow());
        Util.shutdown(667);
    }

    /**
     * A single-char input is XORed with 0x4f before decoding, mirroring the other classes' helpers
     * with a different constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, where the mask cycles through seven fixed values by index
     * mod 7, and interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
