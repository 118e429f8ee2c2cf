/*
 * Hides the owning InfoDialog3 whenever its window loses activation, for example when another
 * window is clicked.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InfoDialogDeactivateListener extends WindowAdapter {
    final InfoDialog3 owner;

    InfoDialogDeactivateListener(InfoDialog3 infoDialog3) {
        this.owner = infoDialog3;
    }

    @Override
    public void windowDeactivated(WindowEvent windowEvent) {
        this.owner.hideInstance();
    }
}
