package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Keeps the page's mode in step with its radio buttons. */
class ModeSelectionListener implements ItemListener {
    final ModeSettingsPanel owner;

    ModeSelectionListener(ModeSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            owner.mode = owner.selectedMode();
        }
    }
}
