/*
 * Turns single clicks on the timeline into a page selection and passes popup requests to the
 * timeline canvas.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

class ClickSelectHandler extends AbstractMouseHandler {
	final TimelinePanel owner;

	private ClickSelectHandler(TimelinePanel timeline) {
		this.owner = timeline;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 1) {
			selectAtPoint(e);
		}
	}

    public void selectAtPoint(MouseEvent e) {
		Document2 b = owner.getOwner().getBlock();
		int x = e.getX();
		// Only the pixel position goes through the layout info; the page lookup on the next line
		// uses the raw x and y.
		int pixel = owner.layoutInfo.toPixel(x);
		Item3 page = owner.getPageAt(x, e.getY());
		owner.selectPage(b, pixel, page);
	}

	@Override
	protected void showPopup(Component invoker, Point p,
			boolean isPopupTrigger2) {
		
		// Popups from any component that is not the timeline canvas are ignored.
		if (invoker instanceof TimelineCanvas) {
			owner.canvas.showPopup(invoker, p.x, p.y);
		}
	}

	ClickSelectHandler(TimelinePanel timeline, TimelineAccess access) {
		this(timeline);
	}
	
}
