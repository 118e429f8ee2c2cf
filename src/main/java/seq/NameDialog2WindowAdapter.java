/*
 * Sets the name dialog's cancelled flag and disposes it on a close request, and moves keyboard
 * focus to the name field when the window opens.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NameDialog2WindowAdapter extends WindowAdapter {
    final NameDialog2 dialog;

    NameDialog2WindowAdapter(NameDialog2 nameDialog2) {
        dialog = nameDialog2;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancelled = true;
        dialog.dispose();
    }

    @Override
    public void windowOpened(WindowEvent e) {
        dialog.nameField.requestFocus();
    }
}
