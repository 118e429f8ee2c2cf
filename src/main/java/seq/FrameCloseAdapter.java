/*
 * Forwards a window-close request to the radio choice dialog's close method instead of disposing
 * the dialog here.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseAdapter extends WindowAdapter {
    final RadioChoiceDialog frame;

    FrameCloseAdapter(RadioChoiceDialog radioChoiceDialog) {
        frame = radioChoiceDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        frame.close();
    }
}
