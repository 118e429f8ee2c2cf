package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action whose only step is calling setComponentValues on its BaseForm.
 */
class ProcessAction extends AbstractAction
{
    final BaseForm owner;

    ProcessAction(BaseForm owner)
    {
        this.owner = owner;
    }

    
    @Override
    public void actionPerformed(ActionEvent ev)
    {
        owner.setComponentValues();
    }
    
}
