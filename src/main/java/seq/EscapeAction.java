package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Escape in the name dialog: as Cancel.
class EscapeAction implements ActionListener {
    final NameDialog dialog;

    EscapeAction(NameDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.ready = false;
        dialog.setVisible(false);
    }
}
