/*
 * Treats closing the value dialog as neither confirmed nor cancelled: sets ready, clears confirmed
 * and cancelled, then disposes the dialog.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ValueDialogCloseAdapter extends WindowAdapter {
    final ValueDialog dialog;

    ValueDialogCloseAdapter(ValueDialog valueDialog, AccessMarker marker) {
        dialog = valueDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.ready = true;
        dialog.confirmed = false;
        dialog.cancelled = false;
        dialog.dispose();
    }
}
