/*
 * Drives a CheckState table from the mouse. A press selects the row under the pointer and may
 * start a drag, while shift-presses and drags extend the selection and a release ends the drag. A
 * plain left double-click runs the shared DispatchOperation, and the popup trigger opens an
 * OptionsMenu for the selected item.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class TableMouseListener extends AbstractMouseHandler {
	final CheckState table;

	private TableMouseListener(final CheckState tbl) {
		table = tbl;
	}

	@Override
	protected void handlePress(final MouseEvent e, final boolean notFromEvent) {
		table.selectRowAt(e.getPoint());
		// A drag starts only when notFromEvent is false, the Dispatcher is not suspended and the
		// table allows drags; the second if is the body of the first.
		if (!notFromEvent)
		if (!Dispatcher.isSuspended() && table.getDragEnabled())
			table.startDrag(e);
	}

	@Override
	protected void handleShiftPress(final MouseEvent e) {
		table.extendSelectionTo(e.getPoint());
	}

	/**
	 * @see java.awt.event.MouseMotionListener#mouseDragged
	 */
	@Override
	public void mouseDragged(final MouseEvent e) {
		table.extendSelectionTo(e.getPoint());
	}

	/**
	 * @see AbstractMouseHandler#mouseReleased(MouseEvent)
	 */
	@Override
	public void mouseReleased(final MouseEvent e) {
		super.mouseReleased(e);
		table.endDrag();
	}

	@Override
	public void handleDoubleClick(final MouseEvent e) {
		boolean button1 = (e.getModifiers() & InputEvent.BUTTON1_MASK) > 0;
		boolean button2 = (e.getModifiers() & InputEvent.BUTTON2_DOWN_MASK) > 0;
		boolean ctrl = (e.getModifiers() & InputEvent.CTRL_DOWN_MASK) > 0;

		// The action runs only for a click count of 2 with the button-1 bit set and neither the
		// button-2 nor the Ctrl bit set; the drag is ended before the action runs.
		if (e.getClickCount() == 2 && button1 && !button2 && !ctrl) {
			table.endDrag();
			final DispatchOperation action = DispatchOperation.getInstance();
			action.actionPerformed(null);
			return;
		}
	}

	/**
	 * @see AbstractMouseHandler#showPopup(Component, Point,
	 *      boolean)
	 */
	@Override
	protected void showPopup(final Component sender, final Point pt, final boolean isDoubleClick) {

		table.selectRowAt(pt);
		final Item item = table.getSampleAt(table.getSelectedRow());
		// With no item at the selected row, the menu gets offset 0.
		final int offset = item == null ? 0 : item.getOffset();

		setActive(true);

		OptionsMenu m = new OptionsMenu(item, sender, offset);
		// The menu is placed at pressX2, pressY2 rather than at pt.
		m.show(sender, pressX2, pressY2);
	}

}
