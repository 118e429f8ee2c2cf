/*
 * Disposes the SettingsDialog5 it was built with as soon as the user asks to close its window.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeAdapter extends WindowAdapter {
    final SettingsDialog5 dialog;

    DisposeAdapter(SettingsDialog5 settingsDialog5) {
        dialog = settingsDialog5;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.dispose();
    }
}
