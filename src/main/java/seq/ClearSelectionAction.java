/*
 * Clears every selected row in the settings dialog's list without touching any other state of the
 * dialog.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearSelectionAction extends AbstractAction {

    ClearSelectionAction(SettingsDialog5 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.list.clearSelection();
    }

    final SettingsDialog5 dialog;
}
