package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The choice dialog's OK button: the choice stands (the dialog is not cancelled) and the dialog closes.
class ApplyListener implements ActionListener {
    final ChoiceDialog dialog;

    ApplyListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
