/*
 * Opens a FileMenu on the popup trigger. When the click hits an area of a PaintPanel, the menu's
 * item actions are enabled and the menu is placed from that area's top rather than from the click.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

public class WeakPopupListener extends AbstractMouseHandler {

	/**
	 * Held weakly so this listener does not keep the panel alive; when get() returns null, the
	 * click y is kept.
	 */
	WeakReference panelRef;

	public WeakPopupListener(final PaintPanel panel) {
		panelRef = new WeakReference(panel);
	}

	/**
	 * @see AbstractMouseHandler#showPopup(Component, Point,
	 *      boolean)
	 */
	@Override
	protected void showPopup(final Component sender, final Point pt, final boolean isDoubleClick) {
		setActive(true);
		ContextMenu m = new FileMenu();
		m.addPopupMenuListener(new PopupCloseListener(this));
		int y = pt.y;
		final HitArea area = sender instanceof PaintPanel ? ((PaintPanel)sender).select(pt.x, pt.y) : null;
		if (area != null) {
			m.enableItemActions();
			final PaintPanel panel = (PaintPanel)panelRef.get();
			if (panel != null) {
				// The area's y minus the panel's scroll offset; the 4 pixels are added at show
				// time.
				y = area.getY() - panel.getScrollOffset();
			}
		}
		m.show(sender, pt.x, y + 4);
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		super.mousePressed(e);
	}
}
