package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The table view's refresh button: builds the preview table again and shows it.
class RefreshListener implements ActionListener {
    final PrintPreviewPanel panel;

    RefreshListener(PrintPreviewPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (panel.previewController != null) {
            panel.previewController.build();
            panel.showPreview();
        }
    }
}
