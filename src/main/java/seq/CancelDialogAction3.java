/*
 * Stores 2 in the sequence list dialog's selectedCount and closes the dialog, so the caller can
 * read that result code afterwards.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelDialogAction3 extends AbstractAction {

    CancelDialogAction3(SequenceListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.selectedCount = 2;
        dialog.dispose();
    }

    final SequenceListDialog dialog;

}
