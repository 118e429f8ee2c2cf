package keyserver;

import javax.swing.JTabbedPane;

/**
 * The main window's tabs: the seats, the usage log and the broadcast list; then the server's settings.
 */
class TabFactory
{
	private TabFactory()
	{
	}

	static JTabbedPane createTabs()
	{
		JTabbedPane tabs = new JTabbedPane();

		addTab(tabs, new SectionPanel[] { new TablePanel(), new ReportPanel(), new KeyListPanel2() });
		addTab(tabs, new SectionPanel[] { new ServerFieldsPanel(), new KeyOptionsPanel(), new AlignerSettingsPanel() });
		return tabs;
	}

	private static void addTab(JTabbedPane tabs, SectionPanel[] sections)
	{
		String title = sections[0].getTitle();
		tabs.addTab(title, new SelectorPanel(title, sections));
	}
}
