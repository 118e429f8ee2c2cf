package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;

// The page order button: asks for first-to-last or last-to-first and sets the reverse box to match.
class ShowDialogListener implements ActionListener {
    final PrintSettingsDialog panel;

    ShowDialogListener(PrintSettingsDialog panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object[] orders = { "1, 2, 3 ...", "... 3, 2, 1" };
        int choice = JOptionPane.showOptionDialog(panel, null, panel.reverseCheck.getText(), JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, orders, orders[panel.reverseCheck.isSelected() ? 1 : 0]);
        if (choice >= 0) {
            panel.reverseCheck.setSelected(choice == 1);
        }
    }
}
