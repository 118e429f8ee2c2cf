package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class provides a listener class for the timer to repaint the sequence table.
 */
class RepaintListener implements ActionListener
{
	final CheckState owner;

	private RepaintListener(CheckState owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ev)
	{
		this.owner.tick();
		this.owner.repaint();
	}

	// Package-level constructor; the tag argument is unused.
	RepaintListener(CheckState owner, SyntheticTagA2 hidden)
	{
		this(owner);
	}
}
