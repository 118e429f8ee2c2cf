package seq;

import java.awt.event.MouseEvent;

// Dragging over the timeline selects the column and read under the pointer as it goes.
class SelectionDragHandler extends AbstractMouseHandler {
	final TimelinePanel owner;

	SelectionDragHandler(TimelinePanel timeline, TimelineAccess access) {
		this.owner = timeline;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Document2 b = owner.getOwner().getBlock();
		int pixel = owner.layoutInfo.toPixel(e.getX());
		owner.selectPage(b, pixel, owner.getPageAt(e.getX(), e.getY()));
	}
}
