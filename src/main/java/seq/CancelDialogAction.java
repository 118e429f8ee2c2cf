/*
 * Action that only disposes its BaseDialog, so closing through it neither saves nor validates
 * anything.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * disposes the owning dialog
 */
class CancelDialogAction extends AbstractAction
{
    final BaseDialog owner;

    CancelDialogAction(BaseDialog owner)
    {
        this.owner = owner;
    }

    
    @Override
    public void actionPerformed(ActionEvent ev)
    {
        owner.dispose();
    }
}
