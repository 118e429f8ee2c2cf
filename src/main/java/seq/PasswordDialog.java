/*
 * Shows a modal dialog that asks for a password. It has a wrapped message, a labelled password
 * field, a check box and OK/Cancel buttons. The constructor picks the title and message from the
 * decoded answers table, using the variant flag and whether ControlFlags.get() returns null. The
 * OK action copies the typed text into password and sets confirmed. The Cancel action clears both.
 * Either action then disposes the dialog, so callers read getPassword and isConfirmed once the
 * modal dialog has closed.
 */
package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

public class PasswordDialog extends BaseDialog {

    private JLabel passwordLabel;
    JPasswordField passwordField;
    private JTextArea messageArea;
    JCheckBox showPasswordBox;
    /**
     * Holds null until OK is pressed, and null again after Cancel.
     */
    String password;
    boolean confirmed;
    int attempts;

    /* UI strings, decoded when the class is loaded */

    private static final String[] answers;

    static {
        // Each of the eight slots is pre-filled so that a slot the walk never reaches still holds
        // a non-null string.
        String[] decoded = new String[8];
        int index = 0;
        String data = "";
        int length = "".length();
        // Used as a number: the length of the next chunk. Each chunk in data is followed by one
        // char that gives the length of the chunk after it.
        char chunkLength = '\r';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        // The first source is walked chunk by chunk with key 46. Then data is reset to a second
        // source, which is walked with key 17. When that second source runs out, answers is
        // assigned and the loop exits.
        outer: while (true) {
            int key = 46;
            // With pos at -1 this lands on 0. If the current length is n, the chunk spans pos to
            // pos+n-1, and pos += n then points at the next length char, which the next pos++
            // skips.
            pos++;
            // When the source is empty, no substring is taken.
            String chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                String plain = xorDecode(key, toPaddedChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = plain;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        // The final field is assigned once here, just before leaving both loops.
                        answers = decoded;
                        break outer;
                    default:
                        decoded[index++] = plain;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        // pos goes back to -1 so the pos++ below starts the second source at index
                        // 0.
                        data = "";
                        length = "".length();
                        chunkLength = '\f';
                        pos = -1;
                        break;
                }
                key = 17;
                pos++;
                chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
                // Stage 0 sends the next pass into case 0, which ends the walk when this source
                // runs out.
                stage = 0;
            }
        }
    }

    PasswordDialog(boolean variant, int attempts) {
        super();
        int[] flags = ControlFlags.get();

        passwordLabel = ComponentFactory.createLabel(answers[7], 'N');
        passwordField = new JPasswordField();
        messageArea = new JTextArea();
        showPasswordBox = ComponentFactory.createCheckBox(answers[0], false, 's');

        confirmed = false;

        // Stored only; nothing shown reads it.
        this.attempts = attempts;

        configureMessage(variant);

        String secret;
        // Entry 3 becomes the title only when variant is set and flags are non-null; every other
        // case uses entry 5.
        if (variant) {
            secret = answers[3];
            if (flags == null) {
                secret = answers[5];
            }
        } else {
            secret = answers[5];
        }

        setTitle(secret);
        layoutComponents();
        setResizable(false);
        setModal(true);

        // Runs after layoutComponents has packed the dialog.
        LayoutUtil.place(this);
    }

    /** Configures the message area. */
    private void configureMessage(boolean variant) {
        messageArea.setEditable(false);
        // configureMessage follows the same rule as the title: entry 2 needs variant and non-null
        // flags, otherwise entry 4 is used.
        int[] flags = ControlFlags.get();
        String message;
        if (variant) {
            message = answers[2];
            if (flags == null) {
                message = answers[4];
            }
        } else {
            message = answers[4];
        }

        messageArea.setRows(3);
        int cookies = Platform.useWideColumns() ? 55 : 35;
        messageArea.setColumns(cookies);
        messageArea.setText(message);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setOpaque(false);
        // Lets the label's mnemonic move focus to the password field.
        passwordLabel.setLabelFor(passwordField);
    }

    /** Lays out the components. */
    private void layoutComponents() {
        Container this_room = getContentPane();
        this_room.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // The message spans three rows across the full width. Its extra 10-pixel bottom gap is
        // undone right after it is added.
        gbc.gridheight = 3;
        gbc.insets.left = gbc.insets.right = 5;
        gbc.insets.bottom += 10;
        this_room.add(messageArea, gbc);
        gbc.insets.bottom -= 10;
        gbc.gridheight = 1;

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        this_room.add(passwordLabel, gbc);
        // Because REMAINDER is still set, the field and the check box each end a row, so the check
        // box sits on its own row below the field.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this_room.add(passwordField, gbc);
        this_room.add(showPasswordBox, gbc);
        String ok = answers[6], cancel = answers[1];
        new ButtonBarPanel(getRootPane(), new OkAction(), new CancelAction(), ok, cancel).addTo(this_room);
        pack();
    }

    /**
     * Returns the password.
     *
     * @return The password entered in the dialog.
     */
    public String getPassword() {
        // Returns null if the dialog was cancelled or closed without OK.
        return password;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    private static char[] toPaddedChars(String s) {
        char[] data;
        data = s.toCharArray();
        // A one-character input gets an extra XOR before the main decode; longer inputs pass
        // through unchanged.
        if (data.length == 1) {
            data[0] ^= '\006';
        }

        return data;
    }

    private static String xorDecode(int key, char[] data) {
        for (int i = 0; i < data.length; i++) {
            int mask;
            // The mask cycles through seven values by position, so index 8 uses the same mask as
            // index 1. The array is changed in place.
            switch (i % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 6;
                    break;
            }
            data[i] ^= key ^ mask;
        }

        return new String(data).intern();
    }

    /**
     *  The action invoked when the OK button is pressed.
     */
    private class OkAction extends AbstractAction {

        OkAction() {
            super();
        }

        public void actionPerformed(ActionEvent ev) {
            // confirmed is set before dispose, so a caller checking after the modal call returns
            // sees both values.
            password = new String(passwordField.getPassword());
            confirmed = true;
            dispose();
        }
    }

    /**
     *  The action invoked when the cancel button is pressed.
     */
    private class CancelAction extends AbstractAction {

        CancelAction() {
            super();
        }

        public void actionPerformed(ActionEvent ev) {
            password = null;
            confirmed = false;
            dispose();
        }
    }
}
