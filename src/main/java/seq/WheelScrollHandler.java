/*
 * Callback that receives a mouse wheel event as its rotation, modifiers, scroll amount, scroll
 * type and units to scroll.
 */
package seq;

public interface WheelScrollHandler {
	public void onWheel(int wheelRotation, int modifiers, int scrollAmount,
			int scrollType, int unitsToScroll);
}
