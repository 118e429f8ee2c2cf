/*
 * Mouse handler that answers a popup trigger by marking itself active and opening a new
 * ContextMenu2 for the clicked component at the trigger point.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class ContextMenuListener extends AbstractMouseHandler {

	/**
	 * @see AbstractMouseHandler#showPopup(Component, Point,
	 *      boolean)
	 */
	@Override
	protected void showPopup(final Component sender, final Point pt, final boolean isDoubleClick) {
		setActive(true);

		ContextMenu2 m = new ContextMenu2(sender);
		m.show(sender, pt.x, pt.y);
	}

	/**
	 * Left empty, so double-clicks on the component have no effect.
	 */
	@Override
	public void handleDoubleClick(final MouseEvent e) {
	}
}
