package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * CancelAction marks the dialog as not confirmed and dismisses
 * it.
 */

class CancelAction2 extends AbstractAction {
    final ConfirmDialog owner;
    private CancelAction2(ConfirmDialog d) {
        owner = d;
    }

    // Lets the owning dialog reach the private constructor.
    CancelAction2(ConfirmDialog d, ConfirmDialogAccess access) {
        this(d);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.confirmed = false;
        owner.dispose();
    }
}
