/*
 * Opens an editor window for the record selected in the sequence list dialog. The window works on
 * a clone, so the selected record itself is never changed in place. If the window reports changes,
 * the edited settings replace the old record in the working set, are shown in the dialog, and the
 * dialog is flagged as modified.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditRecordAction extends AbstractAction {

    EditRecordAction(SequenceListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With no selection, the message is printed to standard error and nothing else happens.
        if (dialog.selectedItem == null) {
            System.err.println(MESSAGES);
            return;
        }
        // The window gets a clone, so cancelling the edit leaves the stored record as it was.
        Task r = (Task) dialog.selectedItem.clone();
        // The context passed to the window holds the working set without the record being edited,
        // plus a clone of the original set.
        EventList set = new EventList();
        set.appendAll(dialog.workingSet);
        set.removeItem(dialog.selectedItem);
        set.appendAll((EventList) dialog.originalSet.clone());
        SequenceWindow sew = new SequenceWindow(dialog, dialog.sequence, r, set,
                                                dialog.editorPanel.getComment());
        sew.show();
        // The dialog is updated only when the window reports unsaved changes. The selected record
        // is swapped for the settings the window returns.
        if (!sew.isClean()) {
            Task sp = sew.getSettings();
            dialog.workingSet.removeItem(dialog.selectedItem);
            dialog.workingSet.addItem(sp);
            dialog.showRecord(sp);
            dialog.modified = true;
        }
    }

    final SequenceListDialog dialog;

    static final private String MESSAGES;

    /**
     * Single-character strings get an extra XOR with 0x78 before decode applies its masks.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x78;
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
                mask = 88;
                break;
            case 1:
                mask = 49;
                break;
            case 2:
                mask = 108;
                break;
            case 3:
                mask = 50;
                break;
            case 4:
                mask = 13;
                break;
            case 5:
                mask = 39;
                break;
            default:
                mask = 120;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        // Decoded once when the class loads, using key 6.
        MESSAGES = decode(6, prepare(""));
    }

}
