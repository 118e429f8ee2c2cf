package seq;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/** A view made of a main area and a side panel in a split pane. */
class MainView extends JPanel {
    JSplitPane splitPane;
    JComponent sidePanel;

    void updateSidePanel() {
        sidePanel.revalidate();
        sidePanel.repaint();
    }

    void refreshLayout() {
        revalidate();
        repaint();
    }
}
