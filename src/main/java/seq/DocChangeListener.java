package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Keeps the choice dialog's text and choice for the next time, and its OK button's state.
class DocChangeListener implements DocumentListener {
    final ChoiceDialog dialog;

    DocChangeListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    private void changed() {
        ChoiceDialog.initialText = dialog.nameField.getText();
        ChoiceDialog.selectedOption = (ChoiceItem) dialog.choices.getSelectedItem();
        dialog.updateButtons();
    }

    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    public void changedUpdate(DocumentEvent e) {
        changed();
    }
}
