/*
 * Treats closing the confirm dialog's window as a close: sets the dialog's closed flag, then
 * disposes it.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfirmDialogCloseAdapter extends WindowAdapter {
    final ConfirmDialog dialog;

    ConfirmDialogCloseAdapter(ConfirmDialog confirmDialog) {
        dialog = confirmDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.closed = true;
        dialog.dispose();
    }
}
