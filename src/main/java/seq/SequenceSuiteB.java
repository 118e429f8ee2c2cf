package seq;

/** The tool bar of the trace window: the file actions that every detail window's tool bar starts with. */
class SequenceSuiteB extends MenuToolBar {

	SequenceSuiteB() {
		super(null);
	}

	@Override
	protected void addButtons() {
		String category = getTitle();
		actions.add(ConfigEntry.create(UpdateCheckAction.getInstance(), category, 2));
		actions.add(ConfigEntry.create(DownloadAction.getInstance(), category, 1));
		actions.add(ConfigEntry.create(SaveAction2.getInstance(), category, 0));
	}

	@Override
	public String getTitle() {
		return getName();
	}
}
