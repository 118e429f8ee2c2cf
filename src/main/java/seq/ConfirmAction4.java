/*
 * Confirms a SettingsDialog6 only after validation. On success it sets confirmed, lets the dialog
 * collect its settings and disposes it. On failure the dialog stays open. Validation passes when
 * enabledRadio is selected, or otherwise when Settings.getExtraValues() returns at least one
 * entry. If neither holds, an OptionDialog reports the problem using messages from the class's
 * static string table.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that confirms the dialog.
 */
class ConfirmAction4 extends AbstractAction {

    final SettingsDialog6 dialog;

    ConfirmAction4(SettingsDialog6 owner, AccessMarker marker) {

        this(owner);

    }


    private ConfirmAction4(SettingsDialog6 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (validateSelection()) {
            dialog.confirmed = true;
            dialog.collectSettings();
            dialog.dispose();

        }
    }

    private boolean validateSelection() {
        boolean result = false;

        if (dialog.enabledRadio.isSelected()) {
            result = true;

        } else {
            // With the radio unselected, an empty extra-value array shows the message dialog and
            // leaves result false.
            String[] names = Settings.getExtraValues();
            if (names.length < 1) {
                String title = ConfirmAction4.strings[1];
                String message = ConfirmAction4.strings[0];
                int messageType = 0;
                new OptionDialog(App.getMainFrame2(), title, message, messageType, false);
            } else {
                result = true;

            }
        }

        return result;
    }
    /**
     * Filled once in the static block; Arrays.fill there means no entry is ever null.
     */
    private static final String[] strings;

    static {
        final String[] chars = new String[2];
        int i = 0;
        String encoded = "";
        int length = encoded.length();
        char chunk = 'm';
        int pos = -1;

        java.util.Arrays.fill(chars, "");
        // Each segment's length comes from the character just before it. pos++ steps over that
        // length character, substring takes the segment, and the loop ends once pos passes the
        // end.
        for (; length > 0;) {
            pos++;
            chars[i++] = decode(51, toXorChars(encoded.substring(pos, pos + chunk)));
            pos += chunk;
            if (pos < length) {
                chunk = encoded.charAt(pos);
                continue;
            } else {
                break;

            }
        }

        strings = chars;
    }

    /**
     * Only a single-character segment gets this extra XOR; longer segments pass through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 120;
        }
        return chars;
    }

    /**
     * XORs each char with the key and a mask chosen by index modulo 7, then interns the string.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            switch (i % 7) {
                case 0:
                    chars[i] = (char) (chars[i] ^ key ^ 98);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ key ^ 92);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ key ^ 47);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ key ^ 84);
                    break;
                case 4:
                    chars[i] = (char) (chars[i] ^ key ^ 32);
                    break;
                case 5:
                    chars[i] = (char) (chars[i] ^ key ^ 84);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ key ^ 120);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
