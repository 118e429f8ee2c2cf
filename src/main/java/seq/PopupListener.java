package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The page view's print button: the print layout menu under it.
class PopupListener implements ActionListener {
    final PrintPreviewPanel panel;

    PopupListener(PrintPreviewPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof Component) {
            panel.showPrintMenu((Component) e.getSource(), new Point(4, 26));
        }
    }
}
