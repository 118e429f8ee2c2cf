package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Switches the preview between the full page view and the table view.
class ToggleViewListener implements ActionListener {
    final PrintPreviewPanel panel;

    ToggleViewListener(PrintPreviewPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.fullMode = !panel.fullMode;
        panel.buildLayout();
        panel.revalidate();
    }
}
