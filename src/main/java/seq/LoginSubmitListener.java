package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** OK button of the passphrase dialog: keeps the password and the choices. */
class LoginSubmitListener implements ActionListener {
    final PassphraseDialog dialog;

    LoginSubmitListener(PassphraseDialog dialog, ListenerTag tag) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.keyName = new String(dialog.passwordField.getPassword());
        dialog.flagged = dialog.rememberCheckBox.isSelected();
        dialog.cancelled = false;
        dialog.dispose();
    }
}
