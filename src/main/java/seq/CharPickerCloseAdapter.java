/*
 * Sets the character picker dialog's ready flag and then disposes the dialog when the user closes
 * its window.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CharPickerCloseAdapter extends WindowAdapter {
    final CharPickerDialog owner;

    CharPickerCloseAdapter(CharPickerDialog picker, AccessMarker marker) {
        owner = picker;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.ready = true;
        owner.dispose();
    }
}
