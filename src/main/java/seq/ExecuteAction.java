package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls save on its SequenceWindow; unlike AcceptAction, it leaves the window open and
 * clean untouched.
 */
class ExecuteAction extends AbstractAction
{
    final SequenceWindow owner;

    ExecuteAction(SequenceWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        owner.save();
    }
    
}
