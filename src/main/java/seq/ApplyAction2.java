package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ApplyAction will make sure that the activation information
 * is valid, call save and close the dialog.
 */

class ApplyAction2 extends AbstractAction {
    final ActivationDialog owner;
    private ApplyAction2(ActivationDialog d) {
        owner = d;
    }

    // Lets the owning dialog reach the private constructor.
    ApplyAction2(ActivationDialog d, ActivationDialogAccess access) {
        this(d);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            owner.validateInput();
            owner.save();
            owner.succeeded = true;
            owner.dispose();
        } catch (DetailException sae) {
            new OptionDialog(owner,
                             sae.detail,
                             sae.getMessage(),
                             0,
                             false);
        }
    }
}
