/*
 * Closes a SettingsDialog6 as a cancel by clearing its confirmed flag and then disposing it.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction4 extends AbstractAction {

    final SettingsDialog6 dialog;

    /**
     * The AccessMarker is not used; this only delegates to the private constructor.
     */
    CancelAction4(SettingsDialog6 owner, AccessMarker marker) {

        this(owner);

    }


    private CancelAction4(SettingsDialog6 dialog) {
        this.dialog = dialog;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.confirmed = false;
        dialog.dispose();

    }
}
