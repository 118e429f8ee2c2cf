/*
 * Asks the settings dialog to reapply its initial selection to the dialog's list through
 * selectInitial.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplySelectionAction extends AbstractAction {

    ApplySelectionAction(SettingsDialog5 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.selectInitial(dialog.list);
    }

    final SettingsDialog5 dialog;
}
