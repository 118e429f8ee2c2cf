package seq;

/**
 * The tree-building settings as the settings panel reads and writes them: the global ones (those of the tree from
 * the selected range, AlternateSelectionAction), the local ones (those of the tree from the whole alignment,
 * SelectionAction2) and the display options. The program's instance (App.getInstance()) serves them from its
 * ThemeSettings, where the tree builders read them.
 */
public interface SettingsStore {

	Settings2 getGlobalSettings();

	void setGlobalSettings(Settings2 settings) throws ConfigException;

	Settings2 getLocalSettings();

	void setLocalSettings(Settings2 settings) throws ConfigException;

	DisplayOptions2 getDisplayOptions();

	void setDisplayOptions(DisplayOptions2 options) throws ConfigException;
}
