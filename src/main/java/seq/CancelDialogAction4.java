/*
 * Cancel action for the preferences dialog that clears its dirty flag, sets the shared static mode
 * to -1 and disposes the dialog.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelDialogAction4 extends AbstractAction {
    final PreferencesDialog2 dialog;

    CancelDialogAction4(PreferencesDialog2 target) {
        dialog = target;
    }


    public void actionPerformed(ActionEvent e) {
        dialog.dirty = false;
        PreferencesDialog2.mode = -1;
        dialog.dispose();
    }

}
