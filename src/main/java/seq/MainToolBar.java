/*
 * A concrete toolbar that lists, in button order, every action entry it offers. Each entry pairs
 * an action's getInstance object with the category from getTitle and a small number, and
 * ConfigEntry.EMPTY markers split the list into groups. MenuToolBar decides during populate which
 * entries become buttons, through isVisibleFor, and where separators go. This class only supplies
 * the ordered list and the two strings from labels3.
 */
package seq;

public class MainToolBar extends MenuToolBar {
	public MainToolBar() {
		// The superclass constructor names the toolbar with labels3[0] and calls addButtons and
		// then populate, so every entry below already has its button when this constructor
		// returns.
		super(labels3[0]);
	}

	/**
	 * This method only appends to actions, and populate makes the buttons later. It runs once,
	 * from the MenuToolBar constructor. reload rebuilds from this same vector without calling it
	 * again, so entries are never added twice.
	 */
	@Override
	protected void addButtons() {
		// getTitle reads the static labels3, which is filled before any instance exists, so it
		// works even though this runs inside the superclass constructor; every entry gets this one
		// category.
		String category = getTitle();
		this.actions.
		add(ConfigEntry.create(UpdateCheckAction.getInstance(), category, 2));
		this.actions.add(ConfigEntry.create(DownloadAction.getInstance(),
				category, 1));
		this.actions
				.add(ConfigEntry.create(SaveAction2.getInstance(), category, 0));
		this.actions.add(ConfigEntry.create(SequenceExportTask.getInstance(),
				category, 1));
		// If EMPTY reports isDetached, populate draws a separator here only when a button was
		// shown before it and another follows, so a group hidden by the settings leaves no stray
		// separator.
		this.actions.add(ConfigEntry.EMPTY);
		this.actions
				.add(ConfigEntry.create(ShutdownAction.getInstance(), category, 2));
		this.actions.add(ConfigEntry.create(MenuCommands.getInstance(),
				category, 2));
		this.actions
				.add(ConfigEntry.create(SelectAction.getInstance(), category, 1));
		this.actions
				.add(ConfigEntry.create(ReadAction.getInstance(), category, 1));
		this.actions
				.add(ConfigEntry.create(TrimAction.getInstance(), category, 1));
		this.actions
				.add(ConfigEntry.create(ClearAction.getInstance(), category, 1));
		this.actions
				.add(ConfigEntry.create(ScaleAction.getInstance(), category, 1));
		this.actions
				.add(ConfigEntry.create(SelectionMarkAction.getInstance(), category, 1));
		this.actions
				.add(ConfigEntry.create(TreeNodeAction.getInstance(), category, 1));
		this.actions.add(ConfigEntry.EMPTY);
		this.actions
				.add(ConfigEntry.create(CommandAction.getInstance(), category, 1));
		this.actions
				.add(ConfigEntry.create(ReplaceAction.getInstance(), category, 1));
		this.actions.add(ConfigEntry.create(SecondaryCloseAction.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(CloseAction6.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(SecondaryExitAction.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(ExitAction2.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(SecondaryOpenAction.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(OpenAction2.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(SecondaryPrintAction.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(PrintAction2.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(SecondarySaveAction.getInstance(),
				category, 1));
		ListenerHub[] hubs = PageViewPanel.getItems();
		this.actions
				.add(ConfigEntry.create(SaveAction3.getInstance(), category, 1));
		this.actions
				.add(ConfigEntry.create(GotoPageAction.getInstance(), category, 2));
		this.actions.add(ConfigEntry.create(ActivationAction2.getInstance(),
				category, 2));
		this.actions.add(ConfigEntry.create(SkipRegistrationAction.getInstance(),
				category, 2));
		this.actions.add(ConfigEntry.EMPTY);
		this.actions.add(ConfigEntry.create(UndoAction.getInstance(), category, 2));
		this.actions.add(ConfigEntry.create(RedoAction.getInstance(), category, 2));
		this.actions.add(ConfigEntry.create(ShiftDownAction.getInstance(),
				category, 1));
		this.actions
				.add(ConfigEntry.create(ShiftUpAction.getInstance(), category, 1));
		this.actions.add(ConfigEntry.create(TrueFlagSetting.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(FalseFlagSetting.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(RefreshAction4.getInstance(),
				category, 1));
		// The second marker adds nothing, because populate keeps only a boolean flag, so two
		// detached entries in a row give at most one separator.
		this.actions.add(ConfigEntry.EMPTY);
		this.actions.add(ConfigEntry.EMPTY);
		this.actions.add(ConfigEntry.create(LoginAction2.getInstance(),
				category, 2));
		this.actions
				.add(ConfigEntry.create(ExportAction5.getInstance(), category, 1));
		ListenerHub[] savedHubs = hubs;
		this.actions.add(ConfigEntry.EMPTY);
		this.actions.add(ConfigEntry.create(SelectionProcessor.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(ArgCheckOperation.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(PrimaryModeHandler.getInstance(),
				category, 1));
		this.actions.add(ConfigEntry.create(SecondaryModeHandler.getInstance(),
				category, 1));
		this.actions
				.add(ConfigEntry.create(CycleModeAction.getInstance(), category, 0));
		this.actions.add(ConfigEntry.create(ToggleFlagAction2.getInstance(),
				category, 0));
		this.actions.add(ConfigEntry.create(CycleLevelAction.getInstance(),
				category, 0));
		this.actions.add(ConfigEntry.create(ToggleOptionBAction.getInstance(),
				category, 0));
		this.actions.add(ConfigEntry.EMPTY);
		this.actions.add(ConfigEntry.create(DefaultKeyAction.getInstance(),
				category, 2));
		this.actions.add(ConfigEntry.create(HelpAction5.getInstance(),
				category, 0));
		if (savedHubs != null) {
			boolean newState = ListenerHub.isDisabled();
			ListenerHub.setDisabled(newState);
		}
	}

	@Override
	public String getTitle() {
		return labels3[1];
	}
	/**
	 * Entry 0 names the toolbar and entry 1 is the title and category; static initialization fills
	 * the array before the first constructor call.
	 */
	private static final String[] labels3;
	static {
		// decodes the label strings: each char is xor-ed with the key and a position-dependent mask
		int kc = "".length();
		int count = 2;
		int index = 0;
		String raw = "";
		int i = -1;
		int shift = 125;
		char off = '\021';
		String[] out;
		// Filling the array with empty strings first leaves any slot the loop does not reach empty
		// rather than null.
		for (java.util.Arrays.fill(out = new String[count], ""); kc > 0;) {
			i++;
			String part = raw.substring(i, i + off);
			char[] ca = part.toCharArray();
			if (ca.length == 1)
				ca[0] ^= 105;
			int key = shift, n = ca.length, k = 0;
			while (n > k) {
				int m = ca[k];
				switch (k % 7) {
				case 0:
					m ^= 86;
					break;
				case 1:
					m ^= 15;
					break;
				case 2:
					m ^= 125;
					break;
				case 3:
					m ^= 120;
					break;
				case 4:
					m ^= 115;
					break;
				case 5:
					m ^= 88;
					break;
				case 6:
					m ^= 105;
				}
				ca[k] = (char) (m ^ key);
				k++;
			}
			part = new String(ca).intern();
			out[index++] = part;
			i += off;
			if (i >= kc)
				break;
			off = raw.charAt(i);
		}
		labels3 = out;
	}
}
