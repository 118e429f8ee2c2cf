package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The enzyme panel's "none" button: unchecks every listed entry.
class RefreshListener2 implements ActionListener {
    final SettingsPanel6 panel;

    RefreshListener2(SettingsPanel6 panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.setItemsChecked(false);
    }
}
