package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// A change of the profile or of a filter control rebuilds the enzyme list when that choice is the one in use.
class ConditionalActionListener implements ActionListener {
    final SettingsPanel6 panel;

    ConditionalActionListener(SettingsPanel6 panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        boolean inUse = e.getSource() == panel.profileCombo ? panel.thirdRadio.isSelected() : panel.secondRadio.isSelected();
        if (inUse) {
            panel.resetFields();
        }
    }
}
