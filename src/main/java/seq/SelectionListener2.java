package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Shows the value fields that the chosen modes use. */
class SelectionListener2 implements ItemListener {
    final SettingsPanel3 owner;

    SelectionListener2(SettingsPanel3 owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        owner.updateRangeVisibility();
    }
}
