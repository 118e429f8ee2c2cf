/*
 * Confirms a name dialog. A blank entry sends focus back to the field, a taken name opens a
 * three-way option dialog, and otherwise the typed text becomes the dialog's value before
 * disposal. Each early exit returns only when Tokens.getToken() gave a non-null token; with a null
 * token, control falls through to the later steps.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class ConfirmInputAction extends AbstractAction {

    final NameDialog2 dialog;
    /**
     * Entries are interned, and the option dialog's result is compared to them by identity with
     * ==.
     */
    private static final String[] buttonLabels = loadButtonLabels(new String[5], "", "");

    ConfirmInputAction(NameDialog2 owner) {
        dialog = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        String token = Tokens.getToken();
        String newName = dialog.nameField.getText();
        // A blank or all-whitespace name reselects the field; only a non-null token stops here.
        if (newName == null || newName.trim().length() == 0) {
            dialog.nameField.selectAll();
            dialog.nameField.requestFocus();

            if (token != null) {
                return;
            }
        }


        // The taken-name check uses the trimmed text, while value later receives the untrimmed
        // text.
        if (NameDialog2.isNameTaken(dialog, newName.trim())) {
            String message = buttonLabels[4];
            String title = buttonLabels[2];
            // Options appear as labels 0, 3 and 1; labels 4 and 2 serve as message and title.
            String[] options = new String[]{buttonLabels[0], buttonLabels[3], buttonLabels[1]};
            KeyStroke[] kmin = new KeyStroke[]{null, null, null};
            OptionPaneDialog optionPaneDialog = new OptionPaneDialog(dialog.getDialog(), options,
                    title, message, kmin);
            String result = optionPaneDialog.getResult();
            // Label 3 marks the dialog cancelled and closes it.
            if (result == buttonLabels[3]) {
                dialog.cancelled = true;
                dialog.dispose();


                if (token != null) {
                    return;
                }
            }

            if (result == buttonLabels[0]) {
                dialog.nameField.selectAll();
                dialog.nameField.requestFocus();


                if (token != null) {
                    return;
                }
            }

            // Label 1 accepts the clashing name and also sets changed, which the plain path below
            // never sets.
            if (result == buttonLabels[1]) {
                dialog.changed = true;
                dialog.value = newName;
                dialog.dispose();
            }

            // With a non-null token the duplicate branch ends here; otherwise the name is stored
            // again and the dialog disposed.
            if (token != null) {
                return;
            }
        }


        dialog.value = newName;
        dialog.dispose();
    }

    // Each source holds segments, every segment after the first prefixed by its length char
    private static String[] loadButtonLabels(String[] target, String src1, String src2) {
        String[] arr = target;
        int idx = 0;
        // The first src1 segment is 14 chars and the first src2 segment 6; later lengths come from
        // the char after each segment, filling the five entries in order.
        int len = 14;
        int pos = 0;

        java.util.Arrays.fill(arr, "");
        while (src1.length() > 0) {
            arr[idx++] = decodeOption(6, toCharBuffer(src1.substring(pos, pos + len)));
            pos += len;
            if (pos >= src1.length()) {
                break;
            }
            len = src1.charAt(pos);
            pos++;
        }

        len = 6;
        pos = 0;

        while (src2.length() > 0) {
            arr[idx++] = decodeOption(103, toCharBuffer(src2.substring(pos, pos + len)));
            pos += len;
            if (pos >= src2.length()) {
                break;
            }
            len = src2.charAt(pos);
            pos++;
        }

        return target;
    }

    private static char[] toCharBuffer(String seg) {
        char[] buf = seg.toCharArray();
        if (buf.length == 1) {
            buf[0] = (char) (buf[0] ^ 122);
        }
        return buf;
    }

    private static String decodeOption(int key, char[] buf) {
        int i = 0;
        int len = buf.length;
        while (len > i) {
            int k = i % 7;
            int mask;
            switch (k) {
                case 0:
                    mask = key ^ 107;
                    break;
                case 1:
                    mask = key ^ 87;
                    break;
                case 2:
                    mask = key ^ 111;
                    break;
                case 3:
                    mask = key ^ 98;
                    break;
                case 4:
                    mask = key ^ 1;
                    break;
                case 5:
                    mask = key ^ 49;
                    break;
                default:
                    mask = key ^ 122;
            }
            buf[i] = (char) (buf[i] ^ mask);
            i++;
        }
        return new String(buf).intern();
    }
}
