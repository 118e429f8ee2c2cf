package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The number dialog's OK button: keeps the typed number and closes.
class ConfirmTextListener implements ActionListener {
    final NumberInputDialog dialog;

    ConfirmTextListener(NumberInputDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.valueText = dialog.numberField.getText();
        dialog.dispose();
    }
}
