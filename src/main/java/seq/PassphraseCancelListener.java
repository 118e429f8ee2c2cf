package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel button of the passphrase dialog: closes it as its window's close box does. */
class PassphraseCancelListener implements ActionListener {
    final PassphraseDialog dialog;

    PassphraseCancelListener(PassphraseDialog dialog, ListenerTag tag) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.cancelled = true;
        dialog.dispose();
    }
}
