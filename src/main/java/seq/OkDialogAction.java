package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkDialogAction extends AbstractAction {
    final PreferencesDialog2 dialog;

    private OkDialogAction(PreferencesDialog2 target) {
        dialog = target;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            dialog.horizontalSpinner.commit();
            dialog.verticalSpinner.commit();
        }
        catch (CauseException ex) {
            ex.getDetail().report();
            return;
        }

        dialog.dirty = true;
        dialog.saveSettings();
        dialog.dispose();
    }
}
