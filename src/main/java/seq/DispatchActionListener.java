package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The print settings dialog's apply button: records the settings as they stand.
class DispatchActionListener implements ActionListener {
    final PrintSettingsDialog panel;

    DispatchActionListener(PrintSettingsDialog panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.collectSettings();
    }
}
