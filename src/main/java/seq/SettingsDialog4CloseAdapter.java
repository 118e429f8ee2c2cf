/*
 * Sends a window-close request on SettingsDialog4 to its dismiss method instead of disposing the
 * window here.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsDialog4CloseAdapter extends WindowAdapter {
    final SettingsDialog4 dialog;

    SettingsDialog4CloseAdapter(SettingsDialog4 settingsDialog4) {
        dialog = settingsDialog4;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.dismiss();
    }
}
