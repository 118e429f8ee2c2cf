package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplySelectionAction extends AbstractAction {

    ApplySelectionAction(SettingsDialog5 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.applySelection(dialog.selectionList);
    }

    final SettingsDialog5 dialog;
}
