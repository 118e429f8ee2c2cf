/*
 * Mouse-motion listener that hands only the pointer's x coordinate to the owning TimelinePanel on
 * every move, so the panel can update its header tip; vertical position is ignored.
 */
package seq;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class CanvasMotionListener extends MouseMotionAdapter {
    final TimelinePanel owner;

    private CanvasMotionListener(TimelinePanel timelinePanel) {
        this.owner = timelinePanel;
    }

    @Override
    public void mouseMoved(MouseEvent mouseEvent) {
        this.owner.updateHeaderTip(mouseEvent.getX());
    }

    // access constructor used by the owner
    CanvasMotionListener(TimelinePanel timelinePanel, CtorTagB ctorTagB) {
        this(timelinePanel);
    }
}
