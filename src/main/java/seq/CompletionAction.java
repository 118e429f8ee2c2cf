package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import keyserver.app.AlignerKeyserver;

/**
 * The macOS application menu's Quit item (FrameHost's complete handler): stops the key server and exits.
 */
public class CompletionAction extends AbstractAction
{
	private static final CompletionAction instance = new CompletionAction();

	private CompletionAction()
	{
	}

	public static CompletionAction getInstance()
	{
		return instance;
	}

	public void actionPerformed(ActionEvent e)
	{
		AlignerKeyserver.stop();
		System.exit(0);
	}
}
