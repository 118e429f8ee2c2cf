package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Re-enables the number dialog's OK button as its text changes.
class TextChangeReloader implements DocumentListener {
    final NumberInputDialog dialog;

    TextChangeReloader(NumberInputDialog dialog) {
        this.dialog = dialog;
    }

    public void insertUpdate(DocumentEvent e) {
        dialog.updateButtons();
    }

    public void removeUpdate(DocumentEvent e) {
        dialog.updateButtons();
    }

    public void changedUpdate(DocumentEvent e) {
        dialog.updateButtons();
    }
}
