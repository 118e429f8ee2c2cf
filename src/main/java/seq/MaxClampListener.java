/*
 * Keeps the to-page field of the shared dialog between its firstPage and lastPage when the field
 * loses focus, replacing an out-of-range number with the nearer bound. Text that does not parse as
 * an int is reported through App.reportError with a fixed prefix and left as typed.
 */
package seq;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class MaxClampListener implements FocusListener {

    final PrintSettingsDialog panel ;

    MaxClampListener(PrintSettingsDialog panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // not used
    }

    /**
     * Both tests use the value parsed before any change. With firstPage 1 and lastPage 10, typing
     * 15 gives "10" and typing 0 gives "1". Surrounding spaces also make parseInt throw.
     */
    @Override
    public void focusLost(FocusEvent e) {
        try {
            int userValue = Integer.parseInt(panel.toField.getText());

            if (userValue > panel.lastPage) {
                panel.toField.setText(String.valueOf(panel.lastPage));
            }
            if (userValue < panel.firstPage) {
                panel.toField.setText(String.valueOf(panel.firstPage));
            }
        }
        catch (NumberFormatException ex) {
            App.reportError(errorPrefix + ex.getMessage());
        }
    }

    /**
     * Prefix for the parse-error report, built once at class initialization by passing the literal
     * through toChars and then decode with key 35.
     */
    private static final String errorPrefix = decode(35,
            toChars(""));

    private static char[] toChars(String literal) {
        char[] chars = literal.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] ^= 0x39;
        return chars;
    }

    // Each character is XORed with the key and a mask chosen by its position.
    private static String decode(int key, char[] chars) {
        // For example, offset 4 picks mask 0x3f, which with key 35 (0x23) gives 0x1c as the value
        // XORed into the character.
        int length = chars.length, offset = 0;

        while (length > offset) {
            int mask = -1;
            switch (offset % 7) {
            case 0:
                mask = 0x6c;
                break;
            case 1:
                mask = 0x71;
                break;
            case 2:
                mask = 0x67;
                break;
            case 3:
                mask = 0x4e;
                break;
            case 4:
                mask = 0x3f;
                break;
            case 5:
                mask = 0x7c;
                break;
            default:
                mask = 0x39;
            }

            chars[offset] ^= (char) (mask ^ key);
            offset++;
        }

        return new String(chars).intern();
    }
}
