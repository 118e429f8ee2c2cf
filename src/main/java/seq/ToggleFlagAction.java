/*
 * Menu action that flips the line-number setting in the app config and then lets the owning layout
 * menu dispatch its command. Its label is built once when the class loads.
 */
package seq;

import java.awt.event.ActionEvent;

class ToggleFlagAction extends BaseMenuAction {
    final LayoutMenu owner;

    /**
     * Built by passing the source chars through toDecodedChars and then decodeString118 with key
     * 72.
     */
    private static final String label = decodeString118(72, toDecodedChars(""));

    public ToggleFlagAction(LayoutMenu menu) {
        super(label);
        owner = menu;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ThemeSettings prefs = AppRuntime.getConfig();
        prefs.setLineNumbers(!prefs.getLineNumbers());
        owner.dispatchCommand();
    }

    private static char[] toDecodedChars(String value) {
        char[] buffer = value.toCharArray();
        if (buffer.length == 1) {
            // Only a single-char value gets this extra XOR with 'u'.
            buffer[0] ^= 'u';
        }
        return buffer;
    }
    /** Decodes an obfuscated string constant. */
    private static String decodeString118(int key, char[] buffer) {
        // Each char is XORed with key ^ c, where c cycles through seven constants by i % 7, and
        // the result is interned.
        for (int i = 0, n = buffer.length; n > i; i++) {
            switch (i % 7) {
            case 0:
                buffer[i] ^= key ^ '"';
                break;
            case 1:
                buffer[i] ^= key ^ 'y';
                break;
            case 2:
                buffer[i] ^= key ^ 'y';
                break;
            case 3:
                buffer[i] ^= key ^ 'l';
                break;
            case 4:
                buffer[i] ^= key ^ 26;
                break;
            case 5:
                buffer[i] ^= key ^ 1;
                break;
            default:
                buffer[i] ^= key ^ 'u';
                break;
            }
        }
        return new String(buffer).intern();
    }

}
