package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The progress dialog's cancel button: the run is marked cancelled.
class FlagSetListener implements ActionListener {
    final ProgressDialog dialog;

    FlagSetListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.hide2();
    }
}
