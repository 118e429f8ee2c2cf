/*
 * Keeps the from-page field of the shared dialog between firstPage and lastPage when it loses
 * focus, checking the lower bound first and the upper bound second. Text that parseInt rejects
 * raises NumberFormatException. That error is reported through App.reportError with a fixed prefix
 * and the field is left unchanged.
 */
package seq;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class MinClampListener implements FocusListener {

    final PrintSettingsDialog panel ;

    MinClampListener(PrintSettingsDialog panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // not used
    }

    /**
     * Both checks compare the originally parsed value, so if both fire, the upper-bound write,
     * coming second, is the one that stays; with bounds 1 and 10, typing -3 yields "1".
     */
    @Override
    public void focusLost(FocusEvent e) {
        try {
            int userValue = Integer.parseInt(panel.fromField.getText());

            if (userValue < panel.firstPage) {
                panel.fromField.setText(String.valueOf(panel.firstPage));
            }
            if (userValue > panel.lastPage) {
                panel.fromField.setText(String.valueOf(panel.lastPage));
            }

        }

        catch (NumberFormatException ex) {
            App.reportError(errorPrefix + ex.getMessage());
        }

    }

    /**
     * Prefix for the parse-error report, built once at class initialization through toChars and
     * then decode with key 79.
     */
    private static final String errorPrefix = decode(79,
            toChars(""));

    private static char[] toChars(String literal) {
        char[] chars = literal.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] ^= 0x47;
        return chars;
    }

    // Each character is XORed with the key and a mask chosen by its position.
    private static String decode(int key, char[] chars) {
        // For example, offset 2 picks mask 0x6a, and with key 79 (0x4f) the value XORed into the
        // character is 0x25.
        int length = chars.length, offset = 0;

        while (length > offset) {
            int mask = -1;
            switch (offset % 7) {
            case 0:
                mask = 0x0b;
                break;
            case 1:
                mask = 0x06;
                break;
            case 2:
                mask = 0x6a;
                break;
            case 3:
                mask = 0x6c;
                break;
            case 4:
                mask = 0x47;
                break;
            case 5:
                mask = 0x22;
                break;
            default:
                mask = 0x47;
            }

            chars[offset] ^= (char) (mask ^ key);
            offset++;
        }

        return new String(chars).intern();
    }
}
