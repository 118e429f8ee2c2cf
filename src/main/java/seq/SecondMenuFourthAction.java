package seq;

import java.awt.event.ActionEvent;

import keyserver.ServerFieldsPanel;

/**
 * The key server's view entries, one a section of its window: this one shows the server's host, port and user.
 */
public class SecondMenuFourthAction extends BaseMenuAction {

	private static SecondMenuFourthAction instance = new SecondMenuFourthAction();

	private SecondMenuFourthAction() {
		// the entry's name is one of the hidden strings
		super(EntryTable.find(""));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SecondMenuFirstAction.showSection(ServerFieldsPanel.class);
	}

	public static SecondMenuFourthAction getInstance() {
		return SecondMenuFourthAction.instance;
	}
}
