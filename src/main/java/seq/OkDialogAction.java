/*
 * OK action for the preferences dialog: once both spinners initialize, it marks the dialog dirty,
 * saves the settings and disposes it.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkDialogAction extends AbstractAction {
    final PreferencesDialog2 dialog;

    OkDialogAction(PreferencesDialog2 target) {
        dialog = target;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            dialog.horizontalSpinner.initialize();
            dialog.verticalSpinner.initialize();
        }
        catch (CauseException ex) {
            // A CauseException from either spinner resets its focus-aware component and leaves the
            // dialog open.
            ex.getFocusAware().reset();
            return;
        }

        dialog.dirty = true;
        dialog.saveSettings();
        dialog.dispose();
    }
}
