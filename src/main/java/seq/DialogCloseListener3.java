package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Escape key of the info dialog. */
class DialogCloseListener3 implements ActionListener {
    final InfoDialog dialog;

    DialogCloseListener3(InfoDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }
}
