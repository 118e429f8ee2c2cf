package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ProcessAction2 closes the dialog.
 *
 * @see MultiPanelDialog
 */

class ProcessAction2 extends AbstractAction {
    final MultiPanelDialog owner;
    private ProcessAction2(MultiPanelDialog d) {
        owner = d;
    }

    // Lets the owning dialog reach the private constructor.
    ProcessAction2(MultiPanelDialog d, MultiPanelDialogAccess access) {
        this(d);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.closeDialog();
    }
}
