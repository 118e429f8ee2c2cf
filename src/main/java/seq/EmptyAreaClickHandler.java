/*
 * Replaces the click selection of its parent so that a click selects by pixel position alone,
 * passing null instead of the page under the cursor.
 */
package seq;

import java.awt.event.MouseEvent;

class EmptyAreaClickHandler extends ClickSelectHandler {
	
	final TimelinePanel timeline;

	private EmptyAreaClickHandler(TimelinePanel timeline) {
		super(timeline, null);
		this.timeline = timeline;
	}
	
	@Override
    public void selectAtPoint(MouseEvent e) {
		Document2 b = timeline.getOwner().getBlock();
		int x = e.getX();
		int pixel = timeline.layoutInfo.toPixel(x);
		timeline.selectPage(b, pixel, null);
	}

	EmptyAreaClickHandler(TimelinePanel timeline, TimelineAccess access) {
		this(timeline);
	}
}
