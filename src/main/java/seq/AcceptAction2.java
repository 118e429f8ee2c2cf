/*
 * Marks the settings dialog as accepted and then closes it, so whoever opened it can read the
 * accepted flag.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AcceptAction2 extends AbstractAction {

    AcceptAction2(SettingsDialog5 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.accepted = true;
        dialog.dispose();
    }

    final SettingsDialog5 dialog;

}
