/*
 * Window listener for ItemSelectionDialog. Closing the window invokes the owner's listener field
 * with a null event, so a close takes the same path as that listener's action.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter {
    final ItemSelectionDialog owner;

    private ExitOnCloseListener(ItemSelectionDialog itemSelectionDialog) {
        this.owner = itemSelectionDialog;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        this.owner.listener.actionPerformed(null);
    }

    // access constructor used by the owner
    ExitOnCloseListener(ItemSelectionDialog itemSelectionDialog, NestedAccessTag2 nestedAccessTag2) {
        this(itemSelectionDialog);
    }
}
