package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel button of the text input dialog. */
class OkListener implements ActionListener {
    final TextInputDialog dialog;

    OkListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.valid = false;
        dialog.cancelled = true;
        dialog.dispose();
    }
}
