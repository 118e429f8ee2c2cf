package seq;

import java.awt.event.ActionEvent;

import keyserver.app.AlignerKeyserver;

/**
 * The key server's help entry: opens the help window, when a help set is loaded.
 */
public class ThirdMenuAction extends BaseMenuAction {

	private static ThirdMenuAction instance = new ThirdMenuAction();

	private ThirdMenuAction() {
		// the entry's name is one of the hidden strings
		super(EntryTable.find(""));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		HelpManager.showHelpWindow(AlignerKeyserver.getWindow(), null);
	}

	public static ThirdMenuAction getInstance() {
		return ThirdMenuAction.instance;
	}
}
