/*
 * Updates the selection-dependent buttons of a CacheSettingsPanel on each list selection change,
 * following the mode that ModeRadioListener2 stores.
 */
package seq;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler2 implements ListSelectionListener {
    final CacheSettingsPanel controls;

    ListSelectionHandler2(CacheSettingsPanel controls) {
        this.controls = controls;
    }

    @Override
    public void valueChanged(ListSelectionEvent ev) {
        boolean debug = BasePanel.isDebug();
        boolean hasSelection = !controls.pageList.isSelectionEmpty();
        // Modes 0 and 1 drive the edit button and mode 2 drives the remove button. The deselect
        // button follows the selection in every mode, and in debug mode the first branch returns
        // right after setting it.
        if (controls.mode == 0 || controls.mode == 1) {
            controls.editButton.setEnabled(hasSelection);
            if (debug) {
                controls.deselectButton.setEnabled(hasSelection);
                return;
            }
        }
        if (controls.mode == 2)
            controls.removeButton.setEnabled(hasSelection);
        controls.deselectButton.setEnabled(hasSelection);
    }
}
