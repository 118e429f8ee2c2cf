/*
 * Marks the profile dialog as confirmed and then closes it, so whoever opened it can read the
 * confirmed flag.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AcceptDialogAction extends AbstractAction {

    AcceptDialogAction(ProfileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.confirmed = true;
        dialog.dispose();
    }

    final ProfileDialog dialog;
}
