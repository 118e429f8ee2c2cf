package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The copies/collate choice: the dialog's panels and tooltips follow it.
class ToggleEnabledListener implements ActionListener {
    final PrintSettingsDialog panel;

    ToggleEnabledListener(PrintSettingsDialog panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.refreshState();
    }
}
