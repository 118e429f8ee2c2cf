package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Dismiss action for print settings
 */

class DismissAction extends AbstractAction {
    final PrintSettingsDialog owner;
    private DismissAction(PrintSettingsDialog p) {
        owner = p;
    }

    // Lets the owning dialog reach the private constructor.
    DismissAction(PrintSettingsDialog p, PrintSettingsAccess access) {
        this(p);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.confirmed = false;
        owner.dispose();
    }
}
