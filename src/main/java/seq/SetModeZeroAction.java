package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Local version of an ActionListener that informs the OptionDialog
 * of a newly chosen option.
 *
 * @see OptionDialog
 */

class SetModeZeroAction extends AbstractAction {
    final OptionDialog owner;
    SetModeZeroAction(OptionDialog d) {
        owner = d;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        OptionDialog.access$200(owner, 0);
    }
}
