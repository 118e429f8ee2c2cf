/*
 * On close, sets the new-file dialog's disabled flag and disposes it; on open, focuses the name
 * field and selects its text so typing replaces it.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NewFileDialogWindowAdapter extends WindowAdapter {
    final NewFileDialog dialog;

    NewFileDialogWindowAdapter(NewFileDialog newFileDialog) {
        dialog = newFileDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.disabled = true;
        dialog.dispose();
    }

    @Override
    public void windowOpened(WindowEvent e) {
        dialog.nameField.requestFocus();
        dialog.nameField.selectAll();
    }
}
