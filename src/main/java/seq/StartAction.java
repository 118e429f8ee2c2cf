package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The macOS application menu's About item (FrameHost's start handler): the program's name and version.
 */
public class StartAction extends AbstractAction
{
	private static final StartAction instance = new StartAction();

	private StartAction()
	{
	}

	public static StartAction getInstance()
	{
		return instance;
	}

	public void actionPerformed(ActionEvent e)
	{
		JOptionPane.showMessageDialog(AppRuntime.getMainFrame(), AppRuntime.getAppName() + " "
				+ AppRuntime.getAppVersion());
	}
}
