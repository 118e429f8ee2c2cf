/*
 * Swing action that binds the Escape key on a message dialog's root pane to itself as soon as it
 * is constructed. Firing it writes a class constant message to the application log and sets the
 * dialog's done flag; it does not dispose the dialog itself. The message is built once at class
 * initialization by toChars and then decode.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * EscapeKeyActions register the ESC key on a dialog's root pane.
 * Pressing it logs a message and marks the dialog as done.
 */

class EscapeKeyAction extends AbstractAction {
    final MessageDialog owner;
    public EscapeKeyAction(MessageDialog d, JRootPane p) {
        // Register the Escape Key
        owner = d;
        // The binding applies while focus is anywhere inside the pane; the dialog title is the key
        // that links the input map to the action map, so a later registration on the same pane
        // with the same title replaces this one.
        p.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                                          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), 
                                          d.title
                                                           );
        p.getActionMap().put(d.title, this);
    }

    private static final String message 
      = decode(48, toChars(""));
    @Override
    public void actionPerformed(ActionEvent ae) {
        // Only the log line and the flag change here; the dialog must act on done itself.
        AppRuntime.logLine(message);
        owner.done = true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Only a one-character input gets this extra XOR; other lengths pass through
            // unchanged.
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // Decodes the string constants of this class.
    private static String decode(int seed, char[] chars) {
        // Each character is XORed with seed XOR a key chosen by index mod 7, repeating every seven
        // characters.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 29;
                    break;
                case 4:
                    key = 76;
                    break;
                case 5:
                    key = 102;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
