package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Enables the search dialog's OK button while its text is not empty.
class TextChangeRefresher implements DocumentListener {
    final OptionsDialog3 dialog;

    TextChangeRefresher(OptionsDialog3 dialog) {
        this.dialog = dialog;
    }

    public void insertUpdate(DocumentEvent e) {
        dialog.updateOkState();
    }

    public void removeUpdate(DocumentEvent e) {
        dialog.updateOkState();
    }

    public void changedUpdate(DocumentEvent e) {
        dialog.updateOkState();
    }
}
