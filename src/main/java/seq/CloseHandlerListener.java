/*
 * Sends the close request on a ChoiceDialog window to the owner's onEscape, so closing behaves
 * however onEscape is written.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseHandlerListener extends WindowAdapter {
    final ChoiceDialog owner;

    CloseHandlerListener(ChoiceDialog choiceDialog) {
        this.owner = choiceDialog;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        this.owner.onEscape();
    }
}
