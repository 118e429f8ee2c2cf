/*
 * When the SettingsDialog window opens and the class-wide itemsLocked flag is clear, queues a
 * ReloadTask with invokeLater, so the task runs after the open event finishes.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

public class WindowOpenListener extends WindowAdapter {
    final SettingsDialog owner;

    protected WindowOpenListener(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowOpened(WindowEvent event) {
        if (!SettingsDialog.itemsLocked) {
            SwingUtilities.invokeLater(new ReloadTask(this));
        }
    }
}
