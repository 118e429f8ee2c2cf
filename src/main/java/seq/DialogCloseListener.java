/*
 * Window listener for NumberEntryDialog. Closing marks the owner's entry invalid and then disposes
 * the dialog. Opening moves focus to the input field so typing starts there.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    final NumberEntryDialog owner;

    DialogCloseListener(NumberEntryDialog numberEntryDialog) {
        this.owner = numberEntryDialog;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        this.owner.invalid = true;
        this.owner.dispose();
    }

    @Override
    public void windowOpened(WindowEvent windowEvent) {
        this.owner.input.requestFocus();
    }
}
