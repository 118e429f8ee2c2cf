/*
 * Marks the settings dialog as not accepted and then closes it, so its caller sees the accepted
 * flag as false.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeclineAction extends AbstractAction {

    DeclineAction(SettingsDialog5 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.accepted = false;
        dialog.dispose();
    }

    final SettingsDialog5 dialog;

}
