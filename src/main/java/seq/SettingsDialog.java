/*
 * Builds a settings dialog with two tabs: a general panel made by a subclass, and an options panel
 * of five check boxes tied to ThemeSettings flags. The constructor fills the help texts first,
 * then rebuilds the layout, which creates the tabs and the button bar and loads the current config
 * values. saveSettings writes the check boxes back and then hands off to the subclass through
 * applySettings. Captions and tips are static fields taken from a string table built in the static
 * initializer, so all instances share them. confirmAndApply swaps the active SpellDictionary and
 * puts the old one back when the follow-up prompt is declined.
 */
package seq;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Base dialog for changing settings, with a general tab supplied by subclasses
 * and a tab of boolean options.
 */
public abstract class SettingsDialog extends BaseDialog {
	/** caption of the button that refreshes the item list */
	public static String browseLabel;
	/**
	 * Check box captions; initTexts also splices each one into its matching tip.
	 */
	public static String pagesOption;
	public static String boldOption;
	public static String fontOption;
	public static String colorOption;
	public static String titleOption;

	// Layout constants
	protected final int padSmall = 2;
	/**
	 * With padSmall at 2 this is 5; the tab pane uses 10 at each side and the indented options use
	 * 30.
	 */
	protected final int padLarge = 3 + padSmall;
	// Outer labels
	/** the dialog's title */
	protected final String title = strings[13];

	protected String caption = strings[30];

	protected static String hintText;
	/** the note text of the options tab */
	protected static String defaultTab;

	private JTabbedPane tabs;
	private NoteTextPanel generalTab, optionsTab;

	/**
	 * Static, so it is shared by all dialogs and rewritten each time getItems runs.
	 */
	protected static boolean itemsLocked;

	boolean confirmed = false;
	// Main controls
	protected JComboBox itemCombo;
	protected JButton refreshButton;
	protected JRadioButton useRadio, otherRadio;
	private JCheckBox pagesCheck, boldCheck, fontCheck, colorCheck, titleCheck;
	/** shows the tip of the component under the mouse */
	private HoverTracker binder = new HoverTracker(this);
	protected static String pagesLabel;
	// Help texts
	protected static String defaultTabKey;
	protected static String switchMessage;
	protected static String pagesTip;
	protected static String boldTip;
	protected static String fontTip;
	protected static String colorTip;
	protected static String titleTip;

	/**
	 * Holds 41 entries, each filled before any field reads it; Arrays.fill in the initializer
	 * means no slot is null.
	 */
	private static final String[] strings;

	abstract boolean isAvailable();

	public abstract String getHeading();

	abstract String getItemName();

	abstract String getLabel();

	/**
	 * Initializes the instance.
	 */
	public SettingsDialog(final Frame frame, String name) {
		super(frame, name, true);

		// Must run before rebuildLayout, because createOptionsPanel hands these tips to the check
		// boxes. It calls abstract methods, so subclass overrides run before the subclass's own
		// field initializers.
		initTexts();

		addWindowListener(new CloseDialogListener(this, null));

		rebuildLayout();
		setResizable(false);
		LayoutHelper.centerOnScreen(this);
	}

	/**
	 * Clears the content pane and recreates every component, including the check boxes and tabs.
	 * The constructor and refreshItems both call it, and the loadSettings call at the end puts the
	 * stored values back into the new controls.
	 */
	private void rebuildLayout() {
		/* build layout */
		final Container pane = getContentPane();
		pane.removeAll();

		pane.setLayout(new GridBagLayout());

		final GridBagConstraints ca = createConstraints3();
		// Here that is 5 above, 10 left and right, and nothing below the tab pane.
		ca.insets.top = padLarge;
		ca.insets.right = ca.insets.left = padLarge * 2;
		ca.insets.bottom = 0;
		tabs = createTabs();
		tabs.addChangeListener(new StateChangeListener(this, null));
		tabs.setSelectedComponent(generalTab);
		// Sets the general tab's note only after the tab pane exists and the general tab is
		// selected, since selectSection reads the selected tab.
		selectSection(defaultTabKey);
		pane.add(tabs, ca);

		final ButtonBarPanel buttonPanel = new ButtonBarPanel(
			getRootPane(), new ConfirmAction3(this, null), new DismissAction2(this, null),
			getHeading(), strings[13], caption);
		buttonPanel.addTo(pane);

		// Must follow createTabs, because loadSettings writes into the check boxes created there.
		loadSettings();

		pack();
	}

	private JTabbedPane createTabs() {
		final JTabbedPane panel = new JTabbedPane();

		generalTab = createGeneralPanel();
		panel.add(strings[12], generalTab);
		optionsTab = createOptionsPanel();
		panel.add(strings[20], optionsTab);
		return panel;
	}

	protected abstract NoteTextPanel createGeneralPanel();

	private JCheckBox createCheckBox(
		String label, boolean checked, char ch, String tip) {
		final JCheckBox pane = ComponentFactory.createCheckBox(label, checked, ch);
		binder.register(pane, tip);
		return pane;
	}

	/**
	 * Builds the radio button through ComponentFactory without registering a hover tip.
	 */
	protected JRadioButton createRadioButton(
		final String label, char ch, final String tip, String key) {
		return ComponentFactory.createRadioButton(label, ch, tip);
	}

	/**
	 * Lays out a label spanning three columns, the first radio button, a row with the item combo
	 * and refresh button, and the second radio button. It also assigns the itemCombo,
	 * refreshButton and radio fields; getItems updates itemsLocked as a side effect.
	 */
	protected JPanel createRadioPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints ca = createConstraints3();
		ca.weightx = 0.0;
		ca.insets = new Insets(0, 0, 0, 0);
		ca.fill = GridBagConstraints.NONE;
		ca.anchor = GridBagConstraints.WEST;
		final String dictionaryLabel = getLabel() + strings[1];
		ca.gridwidth = 3;

		panel.add(new JLabel(dictionaryLabel), ca);

		ca.gridwidth = 1;
		useRadio = ComponentFactory.createRadioButton(strings[22], 'n', strings[25]);
		// Gives 6 pixels above the radio button so it sits apart from the label.
		ca.insets.top = 3 * padSmall;
		panel.add(useRadio, ca);

		ca.gridx--;
		ca.gridy = 1;
		itemCombo = new JComboBox(getItems());
		panel.add(itemCombo, ca);
		refreshButton = new JButton(browseLabel);
		refreshButton.addActionListener(new CommandListener(this, null));
		panel.add(refreshButton, ca);

		otherRadio = ComponentFactory.createRadioButton(strings[10], 'm', strings[17]);
		ca.gridx = 0;
		// RELATIVE puts the second radio button on the row after the combo.
		ca.gridy = GridBagConstraints.RELATIVE;
		ca.gridwidth = 3;
		ca.insets.bottom = 2 * (1 + padSmall);
		panel.add(otherRadio, ca);

		// Grouping makes the two radio buttons exclusive, so the preference check below picks
		// exactly one.
		final ButtonGroup group = new ButtonGroup();
		group.add(useRadio);
		group.add(otherRadio);

		if (App.getPreferences().isDuplex()) {
			useRadio.setSelected(true);
		} else {
			otherRadio.setSelected(true);
		}
		return panel;
	}

	/**
	 * Saves the chosen item before rebuildLayout replaces the combo, then selects it again on the
	 * new combo. An empty combo falls back to the page label stored in the config.
	 */
	private void refreshItems() {
		String value = null;

		if (itemCombo.getItemCount() == 0) {
			value = App.getConfig().getPageLabel();
		} else {
			value = (String) itemCombo.getSelectedItem();
		}
		rebuildLayout();

		if (value != null) {
			itemCombo.setSelectedItem(value);
		}
		repaint();
	}

	/**
	 * Sets itemsLocked to the negation of sameAs() on the current dictionary, then returns its
	 * names for the combo.
	 */
	private String[] getItems() {
		SpellDictionary dic = SpellDictionary.getInstance();

		if (dic.sameAs()) {
			itemsLocked = false;
		} else {
			itemsLocked = true;
		}
		return dic.getNames();
	}

	private NoteTextPanel createOptionsPanel() {
		final NoteTextPanel pane = new NoteTextPanel(this);
		pane.setNoteText(defaultTab);

		/* general options */
		final JPanel panel = pane.topPanel;

		final GridBagConstraints ca = createConstraints3();
		ca.fill = GridBagConstraints.HORIZONTAL;
		ca.weighty = 0.0;
		pagesCheck = createCheckBox(pagesOption, false, 'P', pagesTip);
		boldCheck = createCheckBox(boldOption, false, 'B', boldTip);
		fontCheck = createCheckBox(fontOption, false, 'F', fontTip);
		colorCheck = createCheckBox(colorOption, false, 'C', colorTip);
		titleCheck = createCheckBox(titleOption, false, 'T', titleTip);

		panel.add(pagesCheck, ca);
		// indent the remaining options
		ca.insets.left = padLarge * 6;
		panel.add(boldCheck, ca);
		panel.add(fontCheck, ca);
		panel.add(colorCheck, ca);
		panel.add(titleCheck, ca);

		/* eat leftover space */
		ca.weighty = 1.0;
		ca.fill = GridBagConstraints.BOTH;
		panel.add(new JLabel(""), ca);
		return pane;
	}

	/**
	 * Returns a fresh object on each call, so a caller can change it freely. Defaults: insets of 2
	 * with left 5, a single column, rows added with RELATIVE, fill BOTH, anchored top-left.
	 */
	protected GridBagConstraints createConstraints3() {
		final Insets insets = new Insets(padSmall, padSmall, padSmall, padSmall);
		insets.left = padLarge;

		final GridBagConstraints ca = new GridBagConstraints();
		ca.insets = insets;

		ca.gridx = 0;
		ca.gridy = GridBagConstraints.RELATIVE;
		ca.gridwidth = 1;
		ca.gridheight = 1;
		ca.weightx = 1.0;
		ca.weighty = 1.0;
		ca.fill = GridBagConstraints.BOTH;
		ca.anchor = GridBagConstraints.NORTHWEST;
		return ca;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * The flag mapping (font to italic, color to underline, title to wrap lines) must stay the
	 * same as in saveSettings. itemCombo is checked because it exists only after createRadioPanel
	 * has run; a null page label selects the first item.
	 */
	protected void loadSettings() {
		ThemeSettings config = App.getConfig();

		pagesCheck.setSelected(config.isShowPageNumbers());
		boldCheck.setSelected(config.isBoldText());
		fontCheck.setSelected(config.isItalicText());
		colorCheck.setSelected(config.isUnderlineText());
		titleCheck.setSelected(config.isWrapLines());

		if (itemCombo != null) {
			final String value = config.getPageLabel();

			itemCombo.setSelectedItem((value == null) ?
				(String) itemCombo.getItemAt(0) : value);
		}
	}

	protected void saveSettings() {
		ThemeSettings config = App.getConfig();

		// The config is written before applySettings, so the subclass sees the new values.
		config.setShowPageNumbers(pagesCheck.isSelected());
		config.setBoldText(boldCheck.isSelected());
		config.setItalicText(fontCheck.isSelected());
		config.setUnderlineText(colorCheck.isSelected());
		config.setWrapLines(titleCheck.isSelected());
		applySettings();
	}

	protected abstract void applySettings();

	protected void selectSection(String text) {
		final NoteTextPanel pane = (NoteTextPanel)tabs.getSelectedComponent();

		// Guards against a tab pane with no selected tab.
		if (pane != null) {
			pane.setNoteText(text);
		}
	}

	/* internal routines */
	final void onTabChanged() {
		/* shows the help text of the selected tab */
		HoverTracker.resetTracker(binder);
		// Each tab in createTabs is a NoteTextPanel, so the cast holds; the general tab gets
		// defaultTabKey and any other tab gets switchMessage.
		NoteTextPanel pane = (NoteTextPanel)tabs.getSelectedComponent();

		if (pane == generalTab) {
			selectSection(defaultTabKey);
		} else {
			selectSection(switchMessage);
		}
	}

	/**
	 * Asks for confirmation, then loads the dictionary and restores the
	 * previous one if the check is not confirmed.
	 */
	final void confirmAndApply() {
		// This local hides the caption field; it only titles the confirmation dialog.
		final String caption = strings[6];
		String label = getLabel().toLowerCase();
		final String text = strings[36] + label + strings[37] + strings[28]
			+ "\n" + strings[26];
		final OptionDialog dlg = new OptionDialog(this, caption, text,
			0, true, strings[15], strings[13]);

		// If the user declines, neither the dictionary nor the item list changes.
		if (dlg.isAccepted() == false) {
			return;
		}
		// Kept so the previous dictionary can be restored and saved again when verification is
		// declined.
		SpellDictionary old = SpellDictionary.getInstance();

		/* load and test dictionary */
		SpellDictionary.setInstance(SpellDictionary.load());
		SpellDictionary.save();

		// On success verifyAndRefresh has already refreshed the list; on failure the old instance
		// is restored, saved, and listed.
		if (verifyAndRefresh() == false) {
			SpellDictionary.setInstance(old);
			SpellDictionary.save();
			refreshItems();
		}
	}

	/**
	 * Runs the check prompt and refreshes the item list when it is confirmed.
	 *
	 * @return true if the prompt was confirmed
	 */
	final boolean verifyAndRefresh() {
		boolean confirm = new ModalPrompt(this).isConfirmed();

		if (confirm) {
			refreshItems();
		}
		return confirm;
	}

	/**
	 * Tips follow one pattern: a shared prefix, the option caption, then fixed parts. pagesTip
	 * gets one extra part only when isAvailable() is true. Every construction overwrites these
	 * static values.
	 */
	private void initTexts() {
		String name = getItemName();
		boolean avail = isAvailable();

		switchMessage = strings[35] + name + strings[23] + strings[7] + strings[16];
		pagesTip = strings[33] + pagesOption + strings[2] + strings[14] + strings[3]
			+ (avail ? strings[38] : "") + strings[8];
		boldTip = strings[33] + boldOption + strings[2] + strings[40] + strings[34]
			+ strings[39];
		fontTip = strings[33] + fontOption + strings[2] + strings[9] + strings[11];
		colorTip = strings[33] + colorOption + strings[2] + strings[29] + strings[5];
		titleTip = strings[33] + titleOption + strings[2] + strings[31];
	}

	static {
		final String[] decoded = new String[41];
		int index = 0;
		String data = "";
		int limit = data.length();
		// The first chunk is 11 chars long and uses key 87. After each chunk, the next char gives
		// the length of the following chunk, and pos++ steps past that length char.
		char chunkLength = (char) 11;
		int key = 87;
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		while (limit > 0) {
			pos++;
			final String chunk = data.substring(pos, pos + chunkLength);
			decoded[index++] = decodeString16(key, decodeChars(chunk));
			if ((pos += chunkLength) < limit) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// Key 8 marks the second block, so reaching the end there ends the loop.
			if (key == 8) {
				break;
			}
			// second block of encoded strings
			data = "";
			limit = data.length();
			// The second block starts with a chunk length of 64 and key 8.
			chunkLength = (char) 64;
			key = 8;
			pos = -1;
		}
		strings = decoded;
		browseLabel = strings[19];
		pagesOption = strings[18];
		boldOption = strings[32];
		fontOption = strings[21];
		colorOption = strings[24];
		titleOption = strings[0];
		hintText = strings[27];
		defaultTab = strings[4];
		itemsLocked = false;
	}

	/**
	 * A one-char chunk gets an extra XOR with 0x75; longer chunks pass through unchanged.
	 */
	private static char[] decodeChars(String string) {
		char[] b = string.toCharArray();
		if (b.length == 1) b[0] ^= 0x75;
		return b;
	}

	/**
	 * XORs each char with key ^ mask, where the mask cycles through seven constants by position i
	 * % 7. For example, key 87 at i = 0 gives 87 ^ 96 = 55, and i = 7 reuses mask 96. The result
	 * is interned.
	 */
	private static String decodeString16(int key, char[] b) {
		for (int i = 0; i < b.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 96;
					break;
				case 1:
					mask = 107;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 83;
					break;
				case 4:
					mask = 44;
					break;
				case 5:
					mask = 4;
					break;
				default:
					mask = 117;
					break;
			}
			b[i] = (char) (b[i] ^ (key ^ mask));
		}
		return new String(b).intern();
	}
}
