/*
 * Rewrites the watcher's text area when its encoding check box changes. When ticked, PREFIX is
 * prepended to the text. When not ticked, Task.stripMarker is applied to the text. Nothing happens
 * while the watcher has no document. The caret always returns to the start.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Implements sequence encoding toggle.
 */
class ToggleEncodingAction extends AbstractAction {

    /**
     * Create an instance.
     */
    ToggleEncodingAction(DocumentWatcher watcher) {
        this.watcher = watcher;
    }

    /**
     * Toggle sequence encoding.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        boolean dbg = Flags2.isEnabled();

        // Without a document, the text is left as it is.
        if (watcher.document == null)
            return;

        if (watcher.encodeCheckBox.isSelected()) {
            watcher.textArea.setText(PREFIX + watcher.textArea.getText());
            // With the flag off, stripMarker is applied straight after the prefix is added.
            if (!dbg)
                watcher.textArea.setText(Task.stripMarker(watcher.textArea.getText()));
        }
        else
            watcher.textArea.setText(Task.stripMarker(watcher.textArea.getText()));

        // The caret returns to position 0 on every path that reaches here, so the view starts at
        // the top of the text.
        watcher.textArea.setCaretPosition(0);
    }

    final DocumentWatcher watcher;

    static final private String PREFIX;

    /**
     * Single-character strings get an extra XOR with 0x69 before decode applies its masks.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x69;
        return chars;
    }

    /**
     * Each character is masked with the key and a position-dependent value.
     */
    private static String decode(int key, char[] chars) {
        // Each character is XORed with key ^ mask, and the mask repeats every 7 positions.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 114;
                break;
            case 1:
                mask = 126;
                break;
            case 2:
                mask = 93;
                break;
            case 3:
                mask = 86;
                break;
            case 4:
                mask = 43;
                break;
            case 5:
                mask = 50;
                break;
            default:
                mask = 105;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * String decryption.
     */
    static {
        // Decoded once when the class loads, using key 77.
        PREFIX = decode(77, prepare(""));
    }
}
