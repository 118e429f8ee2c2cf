package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that closes the RadioChoiceDialog without reading its buttons, so result stays as it was.
 */
class ReloadAction extends AbstractAction
{
    final RadioChoiceDialog owner;

    ReloadAction(RadioChoiceDialog owner)
    {
        this.owner = owner;
    }

    
    @Override
    public void actionPerformed(ActionEvent ev)
    {
        owner.close();
    }
}
