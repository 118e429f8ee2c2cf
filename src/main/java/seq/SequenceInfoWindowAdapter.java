/*
 * Disposes the sequence info dialog on a close request, and when it opens focuses the name field
 * with its text selected.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SequenceInfoWindowAdapter extends WindowAdapter {
    final SequenceInfoDialog dialog;

    SequenceInfoWindowAdapter(SequenceInfoDialog sequenceInfoDialog) {
        dialog = sequenceInfoDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.dispose();
    }

    @Override
    public void windowOpened(WindowEvent e) {
        dialog.nameField.requestFocus();
        dialog.nameField.selectAll();
    }
}
