package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Opens and closes the print settings dialog's layout panel (under the range group's arrow); it is also the
// window owner that panel brings to the front.
class TogglePanelListener implements ActionListener, EditorFrame {
    final PrintSettingsDialog panel;

    TogglePanelListener(PrintSettingsDialog panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (panel.previewPanel != null && panel.rangePanel.isAncestorOf(panel.previewPanel)) {
            panel.rangePanel.remove(panel.previewPanel);
            panel.rangeArrow.setDirection(3);
        } else {
            panel.rangePanel.add(panel.previewPanel);
            panel.rangeArrow.setDirection(5);
        }
        panel.refreshLayout();
    }

    @Override
    public void bringToFront() {
        panel.toFront();
    }
}
