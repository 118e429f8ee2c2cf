package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Mouse on the dot plot: a click selects the point under it for the
 * overview rows, the wheel zooms.
 */
class CanvasMouseListener extends MouseAdapter {
    private final SequenceViewPanel2 panel;

    CanvasMouseListener(SequenceViewPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        panel.mainView.requestFocusInWindow();
        panel.selectedX = Math.min(panel.columns - 1, (int) (e.getX() / panel.scale));
        panel.selectedY = Math.min(panel.rows - 1, (int) (e.getY() / panel.scale));
        panel.updateOverview();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        mousePressed(e);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        double oldScale = panel.scale;
        panel.scale = panel.stepScale(e.getWheelRotation() < 0 ? 1 : -1);
        if (oldScale != panel.scale) {
            panel.rescale(oldScale);
        }
    }
}
