package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Opens and closes the print settings dialog's paper panel (under the top group's arrow).
class ToggleSecondaryPanelListener implements ActionListener {
    final PrintSettingsDialog panel;

    ToggleSecondaryPanelListener(PrintSettingsDialog panel, PrintSettingsAccess access) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (panel.paperPanel != null && panel.topPanel.isAncestorOf(panel.paperPanel)) {
            panel.topPanel.remove(panel.paperPanel);
            panel.topArrow.setDirection(3);
        } else {
            panel.topPanel.add(panel.paperPanel);
            panel.topArrow.setDirection(5);
        }
        panel.refreshLayout();
    }
}
