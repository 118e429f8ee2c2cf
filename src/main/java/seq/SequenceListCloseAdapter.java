/*
 * Closing the sequence list window sets the dialog's selectedCount to 2 before disposing it, so
 * that value is what remains after the close.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SequenceListCloseAdapter extends WindowAdapter {
    final SequenceListDialog dialog;

    SequenceListCloseAdapter(SequenceListDialog sequenceListDialog) {
        dialog = sequenceListDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.selectedCount = 2;
        dialog.dispose();
    }
}
