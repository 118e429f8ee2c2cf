package seq;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Enables a form widget while its check box is selected. */
class EnableOnSelectListener implements ItemListener {
    final Component target;

    EnableOnSelectListener(Component target) {
        this.target = target;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        target.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    }
}
