package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction2 extends AbstractAction {

    SelectAllAction2(SettingsDialog5 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.selectionList.
        addSelectionInterval(0, dialog.items.length - 1);
    }

    final SettingsDialog5 dialog;
}
