package seq;

import java.awt.Window;

/**
 * Gives a program's main window its starting place: centred on the screen.
 */
public class WindowSetup
{
	private final Window window;

	public WindowSetup(Window window)
	{
		this.window = window;
	}

	public void apply()
	{
		window.setLocationRelativeTo(null);
	}
}
