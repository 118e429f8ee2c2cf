package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the result dialog's window counts as cancel. */
class BnCloseAdapter extends WindowAdapter {
    final ResultDialog dialog;

    BnCloseAdapter(ResultDialog dialog, ListenerTag tag) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.confirmed = false;
        dialog.cancelled = true;
        dialog.applied = false;
        dialog.dispose();
    }
}
