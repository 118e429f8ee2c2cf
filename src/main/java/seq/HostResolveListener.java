package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** OK button of the text input dialog: keeps the entered line. */
class HostResolveListener implements ActionListener {
    final TextInputDialog dialog;

    HostResolveListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.value = dialog.textField.getText().trim();
        dialog.valid = true;
        dialog.cancelled = false;
        dialog.dispose();
    }
}
