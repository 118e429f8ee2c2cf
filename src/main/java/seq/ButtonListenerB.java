package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The choice dialog's Cancel button.
class ButtonListenerB implements ActionListener {
    final ChoiceDialog dialog;

    ButtonListenerB(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onEscape();
    }
}
