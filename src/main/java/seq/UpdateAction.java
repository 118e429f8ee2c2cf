package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that closes its ReportDialog through closeDialog without validating or saving the
 * editor's rows.
 */
class UpdateAction extends AbstractAction
{
    final ReportDialog owner;

    UpdateAction(ReportDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        owner.closeDialog();
    }
}
