package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The search dialog's Cancel button (and Escape).
class CancelButtonListener implements ActionListener {
    final OptionsDialog3 dialog;

    CancelButtonListener(OptionsDialog3 dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.resultCode = 2;
        dialog.dispose();
    }
}
