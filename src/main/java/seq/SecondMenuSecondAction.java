package seq;

import java.awt.event.ActionEvent;

import keyserver.KeyListPanel2;

/**
 * The key server's view entries, one a section of its window: this one shows the Broadcaster list.
 */
public class SecondMenuSecondAction extends BaseMenuAction {

	private static SecondMenuSecondAction instance = new SecondMenuSecondAction();

	private SecondMenuSecondAction() {
		// the entry's name is one of the hidden strings
		super(EntryTable.find(""));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SecondMenuFirstAction.showSection(KeyListPanel2.class);
	}

	public static SecondMenuSecondAction getInstance() {
		return SecondMenuSecondAction.instance;
	}
}
