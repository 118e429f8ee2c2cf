package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ConfirmAction issues a confirmation and commits the settings.
 */

class ConfirmAction extends AbstractAction {
    final ConfirmDialog owner;
    private ConfirmAction(ConfirmDialog d) {
        owner = d;
    }

    // Lets the owning dialog reach the private constructor.
    ConfirmAction(ConfirmDialog d, ConfirmDialogAccess access) {
        this(d);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            owner.panel.save();
            owner.confirmed = true;
            owner.panel.load();

            // Preserve setting
            OptionRegistry.Option threads = OptionRegistry.getThreadOption(ConfirmDialog.checker);
            AppRuntime.getConfig().put(threads.getName(), threads.serialize());
            // Dismiss on success
            owner.dispose();
        } catch (CleanupException ce) {
            owner.panel.restoreFocus();
        }
    }
}
