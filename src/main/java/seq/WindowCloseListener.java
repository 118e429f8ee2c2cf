package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the busy dialog once its countdown has ended. */
class WindowCloseListener implements ActionListener {
    final BusyDialog dialog;

    WindowCloseListener(BusyDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        if (dialog.worker.isAlive()) return;
        dialog.dispose();
    }
}
