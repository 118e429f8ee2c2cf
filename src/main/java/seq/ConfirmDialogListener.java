package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The value dialog's confirm button: the values are accepted.
class ConfirmDialogListener implements ActionListener {
    final ValueDialog dialog;

    ConfirmDialogListener(ValueDialog valueDialog, AccessMarker marker) {
        dialog = valueDialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.ready = true;
        dialog.confirmed = true;
        dialog.cancelled = false;
        dialog.dispose();
    }
}
