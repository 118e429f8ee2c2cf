/*
 * Clears the highlight on a PaintPanel when a popup menu closes, reaching the panel through the
 * holder's panelRef.
 */
package seq;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupCloseListener implements PopupMenuListener {
	final WeakPopupListener menuHolder;

	PopupCloseListener(WeakPopupListener holder) {
		menuHolder = holder;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// do nothing
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		PaintPanel panel = (PaintPanel) menuHolder.panelRef.get();

		// panelRef.get() can return null, in which case nothing is cleared.
		if (panel != null) {
		   panel.clearHighlight();
		}
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		// do nothing
	}
}
