package seq;

import java.awt.event.ActionEvent;

import keyserver.app.AlignerKeyserver;

/**
 * The key server's about entry (Windows; the Mac application menu has its own): names the program and its version.
 */
public class ThirdMenuWindowsAction extends BaseMenuAction {

	private static ThirdMenuWindowsAction instance = new ThirdMenuWindowsAction();

	private ThirdMenuWindowsAction() {
		// the entry's name is one of the hidden strings
		super(EntryTable.find(""));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new OptionDialog(AlignerKeyserver.getWindow(), AlignerKeyserver.getAppName2(),
				AlignerKeyserver.getAppName2() + " " + AppRuntime.getAppVersion(), 0, false);
	}

	public static ThirdMenuWindowsAction getInstance() {
		return ThirdMenuWindowsAction.instance;
	}
}
