package seq;

import java.awt.event.FocusListener;

/**
 * This interface defines a component that takes part in focus handling.
 */
public interface FocusAware
{
	/**
	 * This method initializes the component.
	 */
	public void initialize() throws CauseException;

	/**
	 * This method resets the component.
	 */
	public void reset();

	/**
	 * This method adds a focus listener.
	 */
	public void addFocusListener2(FocusListener fl);

	/**
	 * This method tells whether the given source is accepted.
	 */
	public boolean accepts(Object source);
}
