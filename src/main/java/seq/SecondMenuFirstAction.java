package seq;

import java.awt.event.ActionEvent;

import keyserver.MainFrame;
import keyserver.SectionPanel;
import keyserver.SelectorPanel;
import keyserver.TablePanel;
import keyserver.app.AlignerKeyserver;

/**
 * The key server's view entries, one a section of its window: this one shows the table of seats in use.
 */
public class SecondMenuFirstAction extends BaseMenuAction {

	private static SecondMenuFirstAction instance = new SecondMenuFirstAction();

	private SecondMenuFirstAction() {
		// the entry's name is one of the hidden strings
		super(EntryTable.find(""));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		showSection(TablePanel.class);
	}

	/** Brings the tab that holds the section of the given type to the front and selects the section. */
	static void showSection(Class type) {
		MainFrame frame = AlignerKeyserver.getWindow();
		SectionPanel section = frame.findPanelByClass(type);
		if (section == null) {
			return;
		}
		frame.selectTabByTitle(((SelectorPanel) section.getParent()).getTitle());
		frame.selectTabByClass(type);
	}

	public static SecondMenuFirstAction getInstance() {
		return SecondMenuFirstAction.instance;
	}
}
