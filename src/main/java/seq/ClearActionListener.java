/*
 * Handles an action event by telling the held ModeSelectionPanel to refresh its scope options
 * first, then its format options.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener implements ActionListener {
    final ModeSelectionPanel target;

    ClearActionListener(ModeSelectionPanel panel) {
        this.target = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.target.refreshScopeOptions();
        this.target.refreshFormatOptions();
    }
}
