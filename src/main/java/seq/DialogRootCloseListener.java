package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Second button of the info dialog: closes it without accepting. */
class DialogRootCloseListener implements ActionListener {
    final InfoDialog dialog;

    DialogRootCloseListener(InfoDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.accepted = false;
        dialog.dispose();
    }
}
