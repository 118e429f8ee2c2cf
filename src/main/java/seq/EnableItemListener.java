package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Enables the count choice while its check box is selected. */
class EnableItemListener implements ItemListener {
    final SettingsPanel owner;

    EnableItemListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        owner.countCombo.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    }
}
