package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The value dialog's retry button: neither confirmed nor cancelled, as when the window is closed.
class RetryDialogListener implements ActionListener {
    final ValueDialog dialog;

    RetryDialogListener(ValueDialog valueDialog, AccessMarker marker) {
        dialog = valueDialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.ready = true;
        dialog.confirmed = false;
        dialog.cancelled = false;
        dialog.dispose();
    }
}
