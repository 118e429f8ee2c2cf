/*
 * Handles timeline clicks: single clicks select by pixel position with no page, double clicks zoom
 * the timeline to fit, and popup requests are passed to the ruler.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

class TableClickHandler extends AbstractMouseHandler {
	
	final TimelinePanel owner;

	private TableClickHandler(TimelinePanel timeline) {
		this.owner = timeline;
	}
	
    public void selectAtPoint(MouseEvent e) {
		Document2 b = owner.getOwner().getBlock();
		int x = e.getX();
		// Only the x coordinate matters; the pixel comes from the layout info and no page is
		// passed.
		int pixel = owner.layoutInfo.toPixel(x);
		owner.selectPage(b, pixel, null);
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 1) {
			selectAtPoint(e);
		}
	}
	
	@Override
	public void handleDoubleClick(MouseEvent e) {
		// The click count is checked again, so only an exact double click zooms.
		if (e.getClickCount() == 2) {
			owner.zoomBar.zoomToFit();
		}
	}

	@Override
	protected void showPopup(Component invoker, Point p,
			boolean isPopupTrigger2) {
		owner.ruler.showPopup(invoker, p.x, p.y);
	}

	TableClickHandler(TimelinePanel timeline, TimelineAccess access) {
		this(timeline);
	}
}
