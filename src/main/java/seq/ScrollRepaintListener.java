/*
 * Repaints the whole SequenceViewPanel2 on every scrollbar adjustment, including those still in
 * progress, so the view follows the scroll live.
 */
package seq;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollRepaintListener implements AdjustmentListener {
    final SequenceViewPanel2 panel;

    ScrollRepaintListener(SequenceViewPanel2 panel) {
        this.panel = panel;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        panel.repaint();
    }
}
