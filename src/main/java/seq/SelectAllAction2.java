/*
 * Adds rows 0 through names.length - 1 of the settings dialog's list to its current selection.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction2 extends AbstractAction {

    SelectAllAction2(SettingsDialog5 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.list.
        addSelectionInterval(0, dialog.names.length - 1);
    }

    final SettingsDialog5 dialog;
}
