/*
 * Treats closing the passphrase window as a cancel: sets the cancelled flag before disposing the
 * dialog.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PassphraseCloseAdapter extends WindowAdapter {
    final PassphraseDialog dialog;

    PassphraseCloseAdapter(PassphraseDialog passphraseDialog) {
        dialog = passphraseDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancelled = true;
        dialog.dispose();
    }
}
