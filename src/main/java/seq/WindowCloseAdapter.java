/*
 * Routes a close request on the number input dialog to its onEscape method, so both paths share
 * that method's handling.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
    final NumberInputDialog dialog;

    WindowCloseAdapter(NumberInputDialog numberInputDialog) {
        dialog = numberInputDialog;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        dialog.onEscape();
    }
}
