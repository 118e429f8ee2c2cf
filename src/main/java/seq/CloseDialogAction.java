package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that disposes its SettingsDialog3 without saving, unlike RangeConfirmAction, which checks
 * ranges and saves first.
 */
class CloseDialogAction extends AbstractAction
{
    final SettingsDialog3 owner;
    
    CloseDialogAction(SettingsDialog3 owner)
    {
        this.owner = owner;
    }

    @Override // dispose of the object
    public void actionPerformed(ActionEvent e)
    {
        owner.dispose();
    }
    
}
