package seq;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Arrow keys on the dot plot move the selected point by one base.
 */
class ArrowKeyHandler extends KeyAdapter {
    private final SequenceViewPanel2 panel;

    ArrowKeyHandler(SequenceViewPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int dx = 0, dy = 0;
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT: dx = -1; break;
            case KeyEvent.VK_RIGHT: dx = 1; break;
            case KeyEvent.VK_UP: dy = -1; break;
            case KeyEvent.VK_DOWN: dy = 1; break;
            default: return;
        }
        panel.selectedX = Math.max(0, Math.min(panel.columns - 1, Math.max(0, panel.selectedX) + dx));
        panel.selectedY = Math.max(0, Math.min(panel.rows - 1, Math.max(0, panel.selectedY) + dy));
        panel.updateOverview();
    }
}
