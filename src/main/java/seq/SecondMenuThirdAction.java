package seq;

import java.awt.event.ActionEvent;

import keyserver.KeyOptionsPanel;

/**
 * The key server's view entries, one a section of its window: this one shows the address ranges that may take keys.
 */
public class SecondMenuThirdAction extends BaseMenuAction {

	private static SecondMenuThirdAction instance = new SecondMenuThirdAction();

	private SecondMenuThirdAction() {
		// the entry's name is one of the hidden strings
		super(EntryTable.find(""));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SecondMenuFirstAction.showSection(KeyOptionsPanel.class);
	}

	public static SecondMenuThirdAction getInstance() {
		return SecondMenuThirdAction.instance;
	}
}
