package seq;

import java.awt.event.ActionEvent;

import keyserver.ReportPanel;

/**
 * The key server's view entries, one a section of its window: this one shows the usage report.
 */
public class SecondMenuFifthAction extends BaseMenuAction {

	private static SecondMenuFifthAction instance = new SecondMenuFifthAction();

	private SecondMenuFifthAction() {
		// the entry's name is one of the hidden strings
		super(EntryTable.find(""));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SecondMenuFirstAction.showSection(ReportPanel.class);
	}

	public static SecondMenuFifthAction getInstance() {
		return SecondMenuFifthAction.instance;
	}
}
