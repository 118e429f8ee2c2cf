package seq;

import java.awt.event.ActionEvent;

import keyserver.AlignerSettingsPanel;

/**
 * The key server's view entries, one a section of its window: this one shows the settings that note the clock check.
 */
public class SecondMenuSixthAction extends BaseMenuAction {

	private static SecondMenuSixthAction instance = new SecondMenuSixthAction();

	private SecondMenuSixthAction() {
		// the entry's name is one of the hidden strings
		super(EntryTable.find(""));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SecondMenuFirstAction.showSection(AlignerSettingsPanel.class);
	}

	public static SecondMenuSixthAction getInstance() {
		return SecondMenuSixthAction.instance;
	}
}
