package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** OK button of the info dialog. */
class DialogConfirmListener implements ActionListener {
    final InfoDialog dialog;

    DialogConfirmListener(InfoDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.accepted = true;
        dialog.dispose();
    }
}
