package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Handle request to open the sequence list dialog.
 */
class OpenDialogAction extends AbstractAction {

    /**
     * Create an instance.
     */
    OpenDialogAction(SequenceInfoDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Open the sequence list dialog, then refresh the owner's buttons.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        SequenceListDialog sld = new SequenceListDialog(dialog, dialog.sequenceRecord,
                                                        dialog.sequenceRecord.getEvents().visibleEvents());
        sld.show();
        dialog.buttonPanel.refresh();
        dialog.updateActionButton();
    }

    final SequenceInfoDialog dialog;
}
