package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// Keeps the choice picked in the choice dialog's combo and hands the focus back to its text.
class ItemFocusListener implements ItemListener {
    final ChoiceDialog dialog;

    ItemFocusListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            ChoiceDialog.selectedOption = (ChoiceItem) e.getItem();
            dialog.nameField.requestFocus();
        }
    }
}
