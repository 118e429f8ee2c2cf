package seq;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

class EscapeKeyAction2 extends AbstractAction {

    final NameDialog2 dialog;
    private static final String escapeKey = decodeString(49, toKeyChars(""));

    public EscapeKeyAction2(NameDialog2 owner, JRootPane pane) {
        dialog = owner;
        // Associate the Escape key with the action key
        InputMap im = pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);


        im.put(keyStroke, escapeKey);

        // Bind the action key to this action in the root pane's ActionMap
        ActionMap am = pane.getActionMap();
        am.put(escapeKey, this);

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The user has pressed the escape key: mark the dialog as cancelled and close it
        dialog.cancelled = true;
        dialog.dispose();
    }

    private static char[] toKeyChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 102);
        }
        return chars;
    }

    // XORs each char with the start key combined with a value rotating over seven positions
    private static String decodeString(int startKey, char[] chars) {
        int i = 0;
        int n = chars.length;

        while (n > i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = startKey ^ 9;
                    break;
                case 1:
                    mask = startKey ^ 11;
                    break;
                case 2:
                    mask = startKey ^ 107;
                    break;
                case 3:
                    mask = startKey ^ 15;
                    break;
                case 4:
                    mask = startKey ^ 44;
                    break;
                case 5:
                    mask = startKey ^ 82;
                    break;
                default:
                    mask = startKey ^ 102;
            }

            chars[i] = (char) (chars[i] ^ mask);

            ++i;
        }

        return (new String(chars)).intern();
    }
}
