/*
 * Treats closing the SettingsDialog6 window as not confirmed: clears the confirmed flag, then
 * disposes the dialog.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsDialog6CloseAdapter extends WindowAdapter {
    final SettingsDialog6 dialog;

    SettingsDialog6CloseAdapter(SettingsDialog6 settingsDialog6) {
        dialog = settingsDialog6;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.confirmed = false;
        dialog.dispose();
    }
}
