/*
 * On each action event, tells the held ModeSelectionPanel to refresh its type selection first,
 * then its format options.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    final ModeSelectionPanel target;

    RefreshActionListener(ModeSelectionPanel panel) {
        this.target = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.target.refreshTypeSelection();
        this.target.refreshFormatOptions();
    }
}
