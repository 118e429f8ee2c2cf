package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The name dialog's Help button: opens the help window at the dialog's topic.
class HelpAction implements ActionListener {
    final NameDialog dialog;

    HelpAction(NameDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        HelpManager.showHelpWindow(dialog, dialog.helpText);
    }
}
