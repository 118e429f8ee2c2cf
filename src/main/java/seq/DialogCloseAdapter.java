/*
 * Routes a window-close request on the options dialog to that dialog's close method, so closing
 * the window follows the same path.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter extends WindowAdapter {
    final OptionsDialog dialog;
    boolean closed;

    DialogCloseAdapter(OptionsDialog optionsDialog) {
        closed = false;
        dialog = optionsDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.close();
    }
}
