/*
 * On close, sets the options dialog's resultCode to 2 and disposes it. The first activation fills
 * the search field with SkipRegistrationAction's current query, selects it and focuses it; the
 * focused flag stops later activations from overwriting what the user typed.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TextFieldFocusAdapter extends WindowAdapter {
    final OptionsDialog3 dialog;
    private boolean focused = false;

    TextFieldFocusAdapter(OptionsDialog3 optionsDialog) {
        dialog = optionsDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.resultCode = 2;
        dialog.dispose();
    }

    @Override
    public void windowActivated(WindowEvent e) {
        if (!focused) {
            dialog.searchField.setText(SkipRegistrationAction.getInstance().getQuery());
            dialog.searchField.selectAll();
            dialog.searchField.requestFocus();
            focused = true;
        }
    }
}
