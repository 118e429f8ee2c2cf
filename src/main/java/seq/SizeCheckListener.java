package seq;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Enables the size choices with their check box. */
class SizeCheckListener implements ChangeListener {
    final SettingsPanel3 owner;

    SizeCheckListener(SettingsPanel3 owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.updateSizeEnabled();
    }
}
