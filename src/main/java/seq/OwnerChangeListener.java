/*
 * Forwards each change event to SettingsPanel3.updateTooltips, so tooltips are recomputed whenever
 * the watched model changes.
 */
package seq;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OwnerChangeListener implements ChangeListener {
    final SettingsPanel3 panel;

    OwnerChangeListener(SettingsPanel3 settingsPanel3) {
        this.panel = settingsPanel3;
    }

    @Override // javax.swing.event.ChangeListener
    public void stateChanged(ChangeEvent changeEvent) {
        this.panel.updateTooltips();
    }
}
