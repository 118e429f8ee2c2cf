/*
 * Closes the character-picker dialog on cancel by setting its ready flag and disposing the window,
 * leaving the dialog's limit and separator unchanged.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener2
implements ActionListener {
    final CharPickerDialog dialog;

    private CancelListener2(CharPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.dialog.ready = true;
        this.dialog.dispose();
    }

    // access constructor; the marker argument is unused
    CancelListener2(CharPickerDialog charPickerDialog, AccessMarker accessMarker) {
        this(charPickerDialog);
    }
}
