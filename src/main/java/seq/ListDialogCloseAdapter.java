/*
 * Marks the list dialog as closed and then disposes it when the user closes its window.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ListDialogCloseAdapter extends WindowAdapter {
    final ListDialog dialog;

    ListDialogCloseAdapter(ListDialog listDialog) {
        dialog = listDialog;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        dialog.closed = true;
        dialog.dispose();
    }
}
