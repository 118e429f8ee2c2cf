/*
 * Calls setItemsChecked(true) on the SettingsPanel6 each time the action fires.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction implements ActionListener {
    final SettingsPanel6 panel;

    RefreshAction(SettingsPanel6 settingsPanel6) {
        this.panel = settingsPanel6;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.setItemsChecked(true);
    }
}
