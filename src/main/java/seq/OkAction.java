package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The name dialog's OK button: the entries stand and the dialog closes.
class OkAction implements ActionListener {
    final NameDialog dialog;

    OkAction(NameDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.ready = true;
        dialog.setVisible(false);
    }
}
