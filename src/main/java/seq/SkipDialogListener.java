package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The value dialog's skip button: the run is cancelled.
class SkipDialogListener implements ActionListener {
    final ValueDialog dialog;

    SkipDialogListener(ValueDialog valueDialog, AccessMarker marker) {
        dialog = valueDialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.ready = true;
        dialog.confirmed = false;
        dialog.cancelled = true;
        dialog.dispose();
    }
}
