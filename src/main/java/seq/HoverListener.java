/*
 * Passes the component coordinates of each mouse move to a Context2 so it can update its hover
 * state; mouseMoved is the only event this class overrides.
 */
package seq;

import java.awt.event.MouseEvent;

class HoverListener extends AbstractMouseHandler {
	final Context2 context;

	private HoverListener(final Context2 control) {
		context = control;
	}

	// Lets the grid reach the private constructor.
	HoverListener(final Context2 control, final Object access) {
		this(control);
	}

	/**
	 * @see java.awt.event.MouseMotionListener#mouseMoved
	 */
	@Override
	public void mouseMoved(final MouseEvent e) {
		context.updateHover(e.getX(), e.getY());
	}

}
