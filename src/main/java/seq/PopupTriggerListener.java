/*
 * Opens a new ModeMenu bound to the PlaybackController at the popup-trigger point and ignores
 * double-clicks.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

class PopupTriggerListener extends AbstractMouseHandler {
	final PlaybackController p;

	private PopupTriggerListener(final PlaybackController parent) {
		p = parent;
	}

	@Override
	protected void showPopup(final Component sender, final Point pt, final boolean isDoubleClick) {
		ModeMenu menu = new ModeMenu(p);
		menu.show(sender, pt.x, pt.y);
	}

	@Override
	public void handleDoubleClick(final MouseEvent e) {
	}

	/**
	 * The tag is never read; it only gives outside callers a signature that reaches the private
	 * constructor.
	 */
	PopupTriggerListener(final PlaybackController parent, final ConstructorTag2 tag) {
		this(parent);
	}

}
