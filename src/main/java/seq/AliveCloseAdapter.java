/*
 * Closes the busy dialog on a close request only once its worker thread has stopped; while the
 * worker is alive the request is ignored.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AliveCloseAdapter extends WindowAdapter {
    final BusyDialog dialog;

    AliveCloseAdapter(BusyDialog busyDialog) {
        dialog = busyDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (dialog.worker.isAlive()) return;
        dialog.dispose();
    }
}
