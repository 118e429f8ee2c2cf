/*
 * Relays opened and closed events to the info dialog's handlers only when the dialog itself is the
 * source, and sets its accepted flag on a close request.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InfoDialogWindowAdapter extends WindowAdapter {
    final InfoDialog dialog;

    InfoDialogWindowAdapter(InfoDialog infoDialog) {
        dialog = infoDialog;
    }

    @Override
    public void windowClosed(WindowEvent e) {
        if (e.getSource() == dialog) dialog.handleWindowClosed(e);
    }

    @Override
    public void windowOpened(WindowEvent e) {
        if (e.getSource() == dialog) dialog.handleWindowOpened(e);
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Only the flag changes here; the window is neither hidden nor disposed by this handler.
        dialog.accepted = true;
    }
}
