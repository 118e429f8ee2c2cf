package seq;

import javax.swing.SwingUtilities;

// Builds a large document's preview table off the event thread, then shows it.
class BuildRunnable implements Runnable {
    final PrintPreviewPanel panel;

    BuildRunnable(PrintPreviewPanel panel) {
        this.panel = panel;
    }

    public void run() {
        panel.previewController.build();
        SwingUtilities.invokeLater(panel::showPreview);
    }
}
