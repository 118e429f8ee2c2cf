/*
 * Enables the settings panel's count combo when the item becomes selected and disables it on
 * deselect.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StateToggleListener implements ItemListener {
    final SettingsPanel panel;

    StateToggleListener(SettingsPanel settingsPanel) {
        this.panel = settingsPanel;
    }

    @Override // java.awt.event.ItemListener
    public void itemStateChanged(ItemEvent itemEvent) {
        boolean isNotDebug = BasePanel.isNotDebug();
        // State change 2 is ItemEvent.DESELECTED. When BasePanel.isNotDebug() is true this path
        // falls through, and the combo is enabled again.
        if (itemEvent.getStateChange() == 2) {
            this.panel.countCombo.setEnabled(false);
            if (!isNotDebug) {
                return;
            }
        }
        this.panel.countCombo.setEnabled(true);
    }
}
