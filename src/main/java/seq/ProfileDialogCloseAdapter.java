/*
 * Makes closing the profile dialog act like cancel by calling its cancel listener with a null
 * event, so that listener must accept null.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProfileDialogCloseAdapter extends WindowAdapter {
    final ProfileDialog dialog;

    ProfileDialogCloseAdapter(ProfileDialog profileDialog) {
        dialog = profileDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancelListener.actionPerformed(null);
    }
}
