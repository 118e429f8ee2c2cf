/*
 * Swing action that marks its SequenceWindow as clean and then disposes it.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AcceptAction extends AbstractAction
{
    final SequenceWindow owner;

    AcceptAction(SequenceWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        // clean is set before dispose, so it already holds while disposal runs.
        owner.clean = true;
        owner.dispose();
    }
}
