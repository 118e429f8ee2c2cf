/*
 * Forwards mouse wheel events from an AWT component to a WheelScrollHandler, unpacking each event
 * into plain integer arguments.
 */
package seq;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class MouseWheelBinder implements MouseWheelListener {
	private WheelScrollHandler handler;

	/**
	 * Creates an adapter bound to the handler, registers it as a wheel listener on the target, and
	 * returns that same listener.
	 */
	public static MouseWheelBinder install(Component target,
			WheelScrollHandler handler) {
		MouseWheelBinder adapter = null;

		adapter = new MouseWheelBinder();
		adapter.handler = handler;
		target.addMouseWheelListener(adapter);

		return adapter;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent event) {
		int wheelRotation = event.getWheelRotation();
		int modifiers = event.getModifiers();
		int scrollAmount = event.getScrollAmount();
		int scrollType = event.getScrollType();
		int unitsToScroll = event.getUnitsToScroll();

		// Rotation, modifiers, scroll amount, scroll type and units to scroll are passed in that
		// order, matching the parameters of onWheel.
		handler.onWheel(wheelRotation, modifiers, scrollAmount, scrollType,
				unitsToScroll);
	}
}
