/*
 * Enables or disables the settings panel's start and end fields as an item is selected or
 * deselected.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DualToggleListener implements ItemListener {
    final SettingsPanel panel;

    DualToggleListener(SettingsPanel settingsPanel) {
        this.panel = settingsPanel;
    }

    @Override // java.awt.event.ItemListener
    public void itemStateChanged(ItemEvent itemEvent) {
        boolean isNotDebug = BasePanel.isNotDebug();
        // State change 2 is ItemEvent.DESELECTED and disables both fields. Any other change
        // enables them, and so does a deselect when BasePanel.isNotDebug() is true, because that
        // path falls through.
        if (itemEvent.getStateChange() == 2) {
            this.panel.startField.setEnabled(false);
            this.panel.endField.setEnabled(false);
            if (!isNotDebug) {
                return;
            }
        }
        this.panel.startField.setEnabled(true);
        this.panel.endField.setEnabled(true);
    }
}
