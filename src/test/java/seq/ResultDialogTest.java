package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ResultDialogTest
{
	private static JButton buttonOf(Container container, Class<?> listener)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof JButton && Arrays.stream(((JButton) c).getActionListeners()).anyMatch(listener::isInstance))
				return (JButton) c;
			if (c instanceof Container && buttonOf((Container) c, listener) != null)
				return buttonOf((Container) c, listener);
		}
		return null;
	}

	@Test
	void okButtonAndCloseBoxAreRecorded() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			ResultDialog dialog = new ResultDialog(null);
			buttonOf(dialog.getContentPane(), OkListener3.class).doClick();
			assertTrue(dialog.isOkRequested());
			assertFalse(dialog.isCancelRequested());

			ResultDialog closed = new ResultDialog(null);
			closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
			assertTrue(closed.isCancelRequested());
		});
	}
}
