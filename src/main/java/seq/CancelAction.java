package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The name dialog's Cancel button: the dialog closes unready.
class CancelAction implements ActionListener {
    final NameDialog dialog;

    CancelAction(NameDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.ready = false;
        dialog.setVisible(false);
    }
}
