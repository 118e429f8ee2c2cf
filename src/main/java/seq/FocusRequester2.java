/*
 * Runnable that asks a component for focus in its window unless it already has it, and ignores any
 * RuntimeException the request throws.
 */
package seq;

import java.awt.Component;

final class FocusRequester2
	implements Runnable
{
	final Component _component;

FocusRequester2(Component p_component)
{
    super();
	_component = p_component;
}

public void run()
{
	if(_component.hasFocus())
		return;
    try
    {
        _component.requestFocusInWindow();
    }
    catch(RuntimeException ex)
    {
        // a failed focus request is ignored
    }
}
}
