package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Re-checks the text input dialog's line on each change. */
class DocumentChangeListener implements DocumentListener {
    final TextInputDialog dialog;

    DocumentChangeListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    public void insertUpdate(DocumentEvent e) {
        dialog.validateInput();
    }

    public void removeUpdate(DocumentEvent e) {
        dialog.validateInput();
    }

    public void changedUpdate(DocumentEvent e) {
        dialog.validateInput();
    }
}
