package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The enzyme panel's all / filter / profile radios: only the filter enables its controls; the list is rebuilt.
class ToggleListener3 implements ActionListener {
    final SettingsPanel6 panel;

    ToggleListener3(SettingsPanel6 panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.setControlsEnabled(panel.secondRadio.isSelected());
        panel.resetFields();
    }
}
