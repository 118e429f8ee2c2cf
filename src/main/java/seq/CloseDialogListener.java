/*
 * Window listener for SettingsDialog. Closing the window runs a new DismissAction2 bound to the
 * owner with a null event, so a close is handled by that action's code.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseDialogListener extends WindowAdapter {
    final SettingsDialog owner;

    private CloseDialogListener(SettingsDialog settingsDialog) {
        this.owner = settingsDialog;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        new DismissAction2(this.owner, null).actionPerformed(null);
    }

    // access constructor used by the owner
    CloseDialogListener(SettingsDialog settingsDialog, FrameTag frameTag) {
        this(settingsDialog);
    }
}
