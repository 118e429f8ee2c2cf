package keyserver;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * The key server's message dialogs; headless, they go to the error stream. Also holds the label guard that the
 * panels read to steer their loops (never null).
 */
public class Dialogs
{
	private static String label = "";

	private Dialogs()
	{
	}

	public static String getLabel()
	{
		return label;
	}

	public static void setLabel(String value)
	{
		if (value != null)
		{
			label = value;
		}
	}

	public static void showError(String title, String message, Component parent)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			System.err.println(title + ": " + message);
			return;
		}

		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static boolean confirm(Frame frame, String title, String message, String yes, String no)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			return false;
		}

		return JOptionPane.showOptionDialog(frame, message, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, new Object[] { yes, no }, yes) == 0;
	}
}
