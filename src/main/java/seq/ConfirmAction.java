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
            owner.panel.prepare();
            owner.confirmed = true;
            owner.panel.commit();

            // Preserve setting
            AppRuntime.getConfig().store(
                                        OptionRegistry.getThreadOption(ConfirmDialog.checker).serialize()
                                        );
            // Dismiss on success
            owner.dispose();
        } catch (ConfigException ce) {
            owner.panel.rollback();
        }
    }
}
