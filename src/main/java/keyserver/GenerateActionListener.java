package keyserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the usage log's table (the log file stays).
 */
class GenerateActionListener implements ActionListener
{
	final ReportPanel panel;

	GenerateActionListener(ReportPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		RecordRegistry.getInstance().clearEntries();
	}
}
