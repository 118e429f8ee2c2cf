package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// A click on one of the search dialog's options hands the focus back to its text.
class FocusFieldListener implements ActionListener {
    final OptionsDialog3 dialog;

    FocusFieldListener(OptionsDialog3 dialog, Object access) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.searchField.requestFocus();
    }
}
