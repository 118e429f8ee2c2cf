package seq;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Follows the feature window's range and comment fields and rewrites its text.
class SequenceChangeListener implements ChangeListener {
    final SequenceWindow window;

    SequenceChangeListener(SequenceWindow window) {
        this.window = window;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        window.saveAndRefresh();
    }
}
