package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Enables the number dialog's OK button while its field holds text.
class DocChangeListenerB implements DocumentListener {
    final NumberEntryDialog owner;

    DocChangeListenerB(NumberEntryDialog dialog) {
        owner = dialog;
    }

    public void insertUpdate(DocumentEvent e) {
        owner.updateOkButton();
    }

    public void removeUpdate(DocumentEvent e) {
        owner.updateOkButton();
    }

    public void changedUpdate(DocumentEvent e) {
        owner.updateOkButton();
    }
}
