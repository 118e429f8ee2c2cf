package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Enables the start and end fields while a partial range is chosen. */
class RangeRadioHandler implements ItemListener {
    final SettingsPanel owner;

    RangeRadioHandler(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        boolean partial = e.getStateChange() == ItemEvent.SELECTED;
        owner.startField.setEnabled(partial);
        owner.endField.setEnabled(partial);
    }
}
