package seq;

import java.awt.event.ActionEvent;

import keyserver.app.AlignerKeyserver;

/**
 * The key server's exit entry (Windows; the Mac application menu quits by itself): stops the server and exits.
 */
public class FirstMenuWindowsAction extends BaseMenuAction {

	private static FirstMenuWindowsAction instance = new FirstMenuWindowsAction();

	private FirstMenuWindowsAction() {
		// the entry's name is one of the hidden strings
		super(EntryTable.find(""));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AlignerKeyserver.shutdown();
		System.exit(0);
	}

	public static FirstMenuWindowsAction getInstance() {
		return FirstMenuWindowsAction.instance;
	}
}
