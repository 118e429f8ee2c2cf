/*
 * Window listener whose only action, when the window is closed, is to call launch on the owning
 * ProgressDialog3.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseListener extends WindowAdapter {
    final ProgressDialog3 owner;

    MainWindowCloseListener(ProgressDialog3 progressDialog3) {
        this.owner = progressDialog3;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        this.owner.launch();
    }
}
