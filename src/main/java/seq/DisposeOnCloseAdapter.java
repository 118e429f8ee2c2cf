/*
 * Disposes the sequence window when the user requests a close, with no other state change or
 * confirmation.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseAdapter extends WindowAdapter {
    final SequenceWindow dialog;

    DisposeOnCloseAdapter(SequenceWindow sequenceWindow) {
        dialog = sequenceWindow;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.dispose();
    }
}
