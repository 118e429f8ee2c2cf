package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The number dialog's Cancel button.
class ButtonActionListener implements ActionListener {
    final NumberInputDialog dialog;

    ButtonActionListener(NumberInputDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onEscape();
    }
}
