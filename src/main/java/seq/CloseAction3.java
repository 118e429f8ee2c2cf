/*
 * Disposes the dialog held by a DialogOpener without saving anything, unlike SaveAndCloseAction on
 * the same owner type.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that closes the dialog.
 */
class CloseAction3 extends AbstractAction {

    final DialogOpener dialog;

    CloseAction3(DialogOpener owner, AccessMarker marker) {

        this(owner);

    }


    private CloseAction3(DialogOpener dialog) {
        this.dialog = dialog;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Disposes the opener's inner dialog field, not the opener itself.
        dialog.dialog.dispose();
    }
}
