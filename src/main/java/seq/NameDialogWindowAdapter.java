/*
 * Forwards activated and opened events to the name dialog's handlers, but only for events whose
 * source is that dialog; events from other windows are dropped.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NameDialogWindowAdapter extends WindowAdapter {
    final NameDialog dialog;

    NameDialogWindowAdapter(NameDialog nameDialog) {
        dialog = nameDialog;
    }

    @Override
    public void windowActivated(WindowEvent e) {
        if (e.getSource() == dialog) dialog.onWindowActivated(e);
    }

    @Override
    public void windowOpened(WindowEvent e) {
        if (e.getSource() == dialog) dialog.onWindowOpened(e);
    }
}
