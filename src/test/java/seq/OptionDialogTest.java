package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class OptionDialogTest
{
	@Test
	void withoutADisplayTheQuestionIsLoggedAndNotShown()
	{
		Assumptions.assumeTrue(GraphicsEnvironment.isHeadless());
		OptionDialog dialog = new OptionDialog((java.awt.Frame) null, "title", "message", 0, true);
		assertFalse(dialog.shouldShow());
		assertTrue(dialog.isAccepted());
	}

	@Test
	void theButtonsCloseTheDialogWithTheirAnswer() throws Exception
	{
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		OptionDialog[] made = new OptionDialog[1];
		// a modal dialog blocks: answer it from the event thread once it shows
		javax.swing.Timer answer = new javax.swing.Timer(300, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof BaseDialog && w.isShowing())
					w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
		});
		answer.setRepeats(false);
		answer.start();
		javax.swing.SwingUtilities.invokeAndWait(() ->
				made[0] = new OptionDialog(new javax.swing.JFrame(), "title", "question", 0, true));
		assertFalse(made[0].isAccepted());
		assertTrue(made[0].shouldShow());
	}
}
