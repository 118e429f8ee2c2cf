/*
 * Clears a preview panel's scroll view on resize: outside full mode, and only with a loaded
 * document, it stops the wheel handler, then swaps in an empty label and restarts the handler if a
 * scroll pane exists.
 */
package seq;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;

class ViewportResizeListener extends ComponentAdapter {
    final PrintPreviewPanel panel;

    ViewportResizeListener(final PrintPreviewPanel panel) {
        this.panel = panel;
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        if (panel.fullMode) {
            return;
        }
        if (panel.doc != null && panel.doc.isLoaded()) {
            panel.wheelHandler.stop();
            if (panel.scrollPane != null) {
                panel.scrollPane.setViewportView(new JLabel(""));
                panel.wheelHandler.start();
            }
        }
    }
}
