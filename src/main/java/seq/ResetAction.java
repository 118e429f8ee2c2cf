package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ResetAction calls runAll on the owning dialog.
 *
 * @see MultiPanelDialog
 */

class ResetAction extends AbstractAction {
    final MultiPanelDialog owner;
    private ResetAction(MultiPanelDialog d) {
        owner = d;
    }

    // Lets the owning dialog reach the private constructor.
    ResetAction(MultiPanelDialog d, MultiPanelDialogAccess access) {
        this(d);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.runAll();
    }
}
