package keyserver;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import keyserver.app.AlignerKeyserver;

/**
 * Closing the main window stops the key server.
 */
class ClosingListener extends WindowAdapter
{
	final MainFrame frame;

	ClosingListener(MainFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		AlignerKeyserver.stop();
		frame.dispose();
		System.exit(0);
	}
}
