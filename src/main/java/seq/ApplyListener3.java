/*
 * Responds to an action by having the shared print settings dialog refresh its state first and its
 * layout second.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener3 implements ActionListener {

    final PrintSettingsDialog panel ;

    ApplyListener3(PrintSettingsDialog panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.refreshState();
        panel.refreshLayout();
    }
}
