package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * OpenSubDialogAction opens a SummaryDialog for the model of
 * the owning dialog.
 *
 * @see MultiPanelDialog
 */

class OpenSubDialogAction extends AbstractAction {
    final MultiPanelDialog owner;
    private OpenSubDialogAction(MultiPanelDialog d) {
        owner = d;
    }

    // Lets the owning dialog reach the private constructor.
    OpenSubDialogAction(MultiPanelDialog d, MultiPanelDialogAccess access) {
        this(d);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        SummaryDialog s = new SummaryDialog(owner, owner.model);
        s.setVisible(true);
    }
}
