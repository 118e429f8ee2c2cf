/*
 * Window listener for ConfirmDialog2. Closing the window builds a new ChoiceAction bound to the
 * owner and runs it with a null event, so a close goes through that action's code path.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseActionListener extends WindowAdapter {
    final ConfirmDialog2 owner;

    private CloseActionListener(ConfirmDialog2 confirmDialog2) {
        this.owner = confirmDialog2;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        new ChoiceAction(this.owner, null).actionPerformed(null);
    }

    // access constructor used by the owner
    CloseActionListener(ConfirmDialog2 confirmDialog2, EmptyHolderC emptyHolderC) {
        this(confirmDialog2);
    }
}
