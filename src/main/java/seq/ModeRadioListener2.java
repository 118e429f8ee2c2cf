/*
 * Switches a CacheSettingsPanel between three modes when one of its radio buttons becomes
 * selected, storing 0, 1 or 2 in mode and enabling the matching controls. Modes 0 and 1 allow only
 * editing, while mode 2 allows adding, removing and entering a path. Each selection ends with one
 * refreshList call.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

class ModeRadioListener2 implements ItemListener {
    final CacheSettingsPanel controls;

    ModeRadioListener2(CacheSettingsPanel controls) {
        this.controls = controls;
    }

    @Override
    public void itemStateChanged(ItemEvent ev) {
        boolean debug = BasePanel.isDebug();
        // A radio group fires a deselect for the old button and a select for the new one. Only the
        // select is handled, so the list refreshes once per switch.
        if (ev.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        // The listener may only be registered on JRadioButtons, or this cast fails.
        JRadioButton selected = (JRadioButton) ev.getItem();
        if (selected == controls.fixedRadio) {
            controls.mode = 0;
            controls.addButton.setEnabled(false);
            controls.removeButton.setEnabled(false);
            controls.editButton.setEnabled(true);
            controls.pathField.setEnabled(false);
            controls.browseButton.setEnabled(false);
            // Outside debug mode the later checks fail for this button and the final refreshList
            // runs instead, so the list refreshes once either way.
            if (debug) {
                controls.refreshList();
                return;
            }
        }
        if (selected == controls.customSizeRadio) {
            controls.mode = 1;
            controls.addButton.setEnabled(false);
            controls.removeButton.setEnabled(false);
            controls.editButton.setEnabled(true);
            controls.pathField.setEnabled(false);
            controls.browseButton.setEnabled(false);
            if (debug) {
                controls.refreshList();
                return;
            }
        }
        if (selected == controls.defaultRadio) {
            controls.mode = 2;
            controls.addButton.setEnabled(true);
            controls.removeButton.setEnabled(true);
            controls.editButton.setEnabled(false);
            controls.pathField.setEnabled(true);
            controls.browseButton.setEnabled(true);
        }
        // Also runs for a button that matches none of the three, in which case mode is left
        // unchanged.
        controls.refreshList();
    }
}
