package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * RefreshAction refreshes the activation dialog.
 */

class RefreshAction2 extends AbstractAction {
    final ActivationDialog owner;
    private RefreshAction2(ActivationDialog d) {
        owner = d;
    }

    // Lets the owning dialog reach the private constructor.
    RefreshAction2(ActivationDialog d, ActivationDialogAccess access) {
        this(d);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.refresh();
    }
}
