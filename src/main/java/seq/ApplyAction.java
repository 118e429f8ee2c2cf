/*
 * Action that saves and then reloads the ConfirmDialog2's callback, resets its state to 0 and
 * disposes it. When a record id is set, it also stores the check state.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction extends AbstractAction
{
    final ConfirmDialog2 owner;
    
    /**
     * The marker argument is not kept; this constructor only delegates to the private one.
     */
    ApplyAction(ConfirmDialog2 owner, AccessMarker marker) {
    
        this(owner);
    
    }

    
    private ApplyAction(ConfirmDialog2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // If save or load throws, every later step is skipped, so the dialog stays open and state
        // is unchanged. A CleanupException runs its own cleanup, and a ConfigException goes to
        // App.handleError.
        try
        {
            owner.callback.save();
            owner.callback.load(); // the panel takes in its choices once they pass its checks

            owner.state = 0;
            owner.dispose();
            if (owner.recordId != null)
            {
                owner.storeCheckState();
            }
        }
        catch(CleanupException ex)
        {
            ex.cleanup();
        }
        catch(ConfigException ex)
        {
            App.handleError(ex);
        }
    }
    
}
