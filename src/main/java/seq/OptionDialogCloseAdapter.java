/*
 * Handles a close request by passing the dialog and the value 2 to OptionDialog's static
 * access$200 method.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OptionDialogCloseAdapter extends WindowAdapter {
    final OptionDialog dialog;

    OptionDialogCloseAdapter(OptionDialog optionDialog) {
        dialog = optionDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        OptionDialog.access$200(dialog, 2);
    }
}
