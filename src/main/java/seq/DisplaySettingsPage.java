package seq;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import keyserver.EmptyException;

public class DisplaySettingsPage
extends SettingsPage {
	private JRadioButton firstModeButton;
	JRadioButton secondModeButton;
	private JRadioButton levelRadioOne;
	private JRadioButton sourceRadioOne;
	private JRadioButton sourceRadioTwo;
	private JRadioButton sourceRadioThree;
	private JRadioButton sourceRadioFour;
	private JRadioButton sourceRadioFive;
	private JRadioButton sourceRadioSix;
	JComboBox modeCombo;
	JComboBox levelCombo;
	private JComboBox profileCombo;
	JComboBox sourceCombo;
	JLabel sourceLabel;
	private ColorComboBox foregroundChooser;
	private ColorComboBox backgroundChooser;
	private int profileIndex;
	String keyMode;
	private int levelIndex;
	int levelValue;
	private String sourceName;
	private Color foregroundColor;
	private Color backgroundColor;
	private final String titleText;
	private final String borderText;
	private final String panelTooltip;
	private final String primaryTooltip;
	private final String modeTooltip;
	private final String levelTooltip;
	private final String sourceTooltip;
	private final String profileTooltip;
	private final String modeLabelText;
	private final String modeOneText;
	private final String sourcePanelTitle;
	private final String sourceText;
	private final String colorText;
	private final String backgroundText;
	private final String foregroundText;
	private final String sourceTooltipText;
	private final String profileLabelText;
	private final String levelLabelText;
	private final String sourceLabelText;
	private final String sourceOptionText;
	private final String borderLabelText;
	private final String titleLabelText;
	private final String tooltipSecondary;
	private final String tooltipTertiary;
	private final String defaultSource;
	private final String colorLabelText;
	protected Border etchedBorder;
	private static final String[] STRINGS;

	// Decodes the packed string table used by this page
	static {
		String[] decoded = new String[48];
		int count = 0;
		String packed = "";
		int length = ""
				.length();
		char chunk = '\u0005';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while (length > 0) {
			int key = 49;
			pos++;
			String part = packed.substring(pos, pos + chunk);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(part));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunk) < length) {
							chunk = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunk) < length) {
							chunk = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						length = ""
								.length();
						chunk = '\u001f';
						pos = -1;
						break;
				}
				key = 59;
				pos++;
				part = packed.substring(pos, pos + chunk);
				stage = 0;
			}
		}
		STRINGS = decoded;
	}

	public DisplaySettingsPage() {
		String[] strings = DisplaySettingsPage.STRINGS;
		this.titleText = strings[22];
		this.borderText = strings[26];
		this.panelTooltip = strings[46];
		this.primaryTooltip = strings[45];
		this.modeTooltip = strings[13];
		this.levelTooltip = strings[30];
		this.sourceTooltip = strings[43];
		this.profileTooltip = strings[10];
		this.modeLabelText = strings[37];
		this.modeOneText = strings[14];
		this.sourcePanelTitle = strings[28];
		this.sourceText = strings[34];
		this.colorText = strings[6];
		this.backgroundText = strings[17];
		this.foregroundText = strings[25];
		this.sourceTooltipText = strings[42];
		this.profileLabelText = strings[11];
		this.levelLabelText = strings[40];
		this.sourceLabelText = strings[39];
		this.sourceOptionText = strings[32];
		this.borderLabelText = strings[36];
		this.titleLabelText = strings[1];
		this.tooltipSecondary = strings[44];
		this.tooltipTertiary = strings[33];
		this.defaultSource = strings[0];
		this.colorLabelText = strings[27];
		this.etchedBorder = BorderFactory.createEtchedBorder();
		this.title = strings[35];
		this.subtitle = this.titleText;
		this.createContent();
		JPanel jPanel = new JPanel(new GridBagLayout());
		TitledBorder bord = new TitledBorder(this.etchedBorder, this.borderText);
		jPanel.setBorder(bord);
		jPanel.setToolTipText(this.panelTooltip);
		LayoutHelper.place(this, jPanel, 0, 0, 1, 1, 1, 1, 2, 18);
		GridBagConstraints gridBagConstraints = this.createConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = -1;
		this.addProfileRow(jPanel);
		jPanel.add(this.buildModePanel(), gridBagConstraints);
		jPanel.add(this.buildSourcePanel(), gridBagConstraints);
		this.addListeners();
		this.addFocusListeners();
		this.setLabel(strings[19]);
	}

	private void addProfileRow(JPanel jPanel) {
		JLabel jLabel = ComponentFactory.createLabel(this.profileTooltip, 'O');
		LayoutHelper.place(jPanel, jLabel, 0, 0, 1, 1, 0, 18);
		String[] arrstring;
		try {
			arrstring = LocaleCatalog.getNames();
		}
		catch (LookupException2 e) {
			throw new EmptyException(STRINGS[12]);
		}
		this.profileCombo = new JComboBox(arrstring);
		jLabel.setLabelFor(this.profileCombo);
		this.profileCombo.setEditable(false);
		this.profileCombo.setToolTipText(STRINGS[18]);
		LayoutHelper.place(jPanel, this.profileCombo, 1, 0, 1, 1, 0, 18);
	}

	private JPanel buildModePanel() {
		JPanel jPanel = new JPanel(new GridBagLayout());
		TitledBorder bord = new TitledBorder(this.etchedBorder, this.levelTooltip);
		jPanel.setBorder(bord);
		jPanel.setToolTipText(this.sourceTooltip);
		GridBagConstraints gridBagConstraints = this.createConstraints();
		gridBagConstraints.gridx = -1;
		gridBagConstraints.gridy = 0;
		ButtonGroup buttonGroup = new ButtonGroup();
		this.firstModeButton = ComponentFactory.createRadioButton(this.modeLabelText, 'B', null);
		this.secondModeButton = ComponentFactory.createRadioButton(this.modeOneText, 'A', null);
		buttonGroup.add(this.firstModeButton);
		buttonGroup.add(this.secondModeButton);
		OwnerActionHandler ownerActionHandler = new OwnerActionHandler(this, null);
		this.firstModeButton.addActionListener(ownerActionHandler);
		this.secondModeButton.addActionListener(ownerActionHandler);
		this.modeCombo = this.createLevelCombo(STRINGS[47]);
		gridBagConstraints.weightx = 1.0;
		jPanel.add(this.firstModeButton, gridBagConstraints);
		jPanel.add(this.secondModeButton, gridBagConstraints);
		jPanel.add(this.modeCombo, gridBagConstraints);
		gridBagConstraints.weightx = 100.0;
		jPanel.add(new JLabel(""), gridBagConstraints);
		return jPanel;
	}

	private JComboBox createLevelCombo(String tooltip) {
		JComboBox comboBox = new JComboBox();
		boolean debug = SettingsPage.isDebug();
		comboBox.setToolTipText(tooltip);
		comboBox.setEditable(false);
		int i = 0;
		// Items "1".."3" are only added while the flag is set
		while (i < 3) {
			if (!debug) return comboBox;
			comboBox.addItem("" + (i + 1));
			++i;
		}
		return comboBox;
	}

	private JPanel buildSourcePanel() {
		JPanel jPanel = new JPanel(new GridBagLayout());
		TitledBorder bord = new TitledBorder(this.etchedBorder, this.primaryTooltip);
		jPanel.setBorder(bord);
		jPanel.setToolTipText(this.modeTooltip);
		GridBagConstraints gridBagConstraints = this.createConstraints();
		gridBagConstraints.gridwidth = 2;
		JPanel jPanel2 = this.buildSourceRadioPanel();
		JPanel jPanel3 = this.buildLevelPanel();
		JPanel jPanel4 = this.buildColorPanel();
		gridBagConstraints.fill = 2;
		jPanel.add(jPanel2, gridBagConstraints);
		jPanel.add(jPanel3, gridBagConstraints);
		jPanel.add(jPanel4, gridBagConstraints);
		return jPanel;
	}

	private void addFocusListeners() {
		this.firstModeButton.addFocusListener(this.focusHandler);
		this.secondModeButton.addFocusListener(this.focusHandler);
		this.modeCombo.addFocusListener(this.focusHandler);
		this.levelRadioOne.addFocusListener(this.focusHandler);
		this.sourceRadioOne.addFocusListener(this.focusHandler);
		this.sourceRadioTwo.addFocusListener(this.focusHandler);
		this.sourceRadioThree.addFocusListener(this.focusHandler);
		this.sourceRadioFour.addFocusListener(this.focusHandler);
		this.sourceRadioFive.addFocusListener(this.focusHandler);
		this.sourceRadioSix.addFocusListener(this.focusHandler);
		this.levelCombo.addFocusListener(this.focusHandler);
		this.profileCombo.addFocusListener(this.focusHandler);
		this.sourceCombo.addFocusListener(this.focusHandler);
		this.sourceLabel.addFocusListener(this.focusHandler);
		this.foregroundChooser.addFocusListener(this.focusHandler);
		this.backgroundChooser.addFocusListener(this.focusHandler);
	}

	private JPanel buildColorPanel() {
		JPanel jPanel = new JPanel();
		Insets insets = new Insets(0, 4, 0, 0);
		jPanel.setLayout(new GridBagLayout());
		TitledBorder bord = new TitledBorder(this.etchedBorder, this.borderLabelText);
		jPanel.setBorder(bord);
		JLabel jLabel = ComponentFactory.createLabel(this.titleLabelText, 'S');
		LayoutHelper.place(jPanel, jLabel, 0, 0, 1, 1, 1, 1, 0, 17, insets);
		this.foregroundChooser = new ColorComboBox(STRINGS[15]);
		jLabel.setLabelFor(this.foregroundChooser);
		LayoutHelper.place(jPanel, this.foregroundChooser, 1, 0, 1, 1, 10, 1, 0, 17, insets);
		JLabel jLabel2 = ComponentFactory.createLabel(this.tooltipSecondary, 't');
		LayoutHelper.place(jPanel, jLabel2, 2, 0, 1, 1, 1, 1, 0, 17, insets);
		this.backgroundChooser = new ColorComboBox(STRINGS[5]);
		jLabel2.setLabelFor(this.backgroundChooser);
		LayoutHelper.place(jPanel, this.backgroundChooser, 3, 0, 1, 1, 10, 1, 0, 17, insets);
		return jPanel;
	}

	private JPanel buildLevelPanel() {
		JPanel jPanel = new JPanel(new GridBagLayout());
		TitledBorder bord = new TitledBorder(this.etchedBorder, this.profileLabelText);
		jPanel.setBorder(bord);
		ButtonGroup buttonGroup = new ButtonGroup();
		ItemSelectionHandler itemSelectionHandler = new ItemSelectionHandler(this);
		boolean debug = SettingsPage.isDebug();
		GridBagConstraints gridBagConstraints = this.createConstraints();
		gridBagConstraints.insets = new Insets(0, 2, 0, 2);
		this.levelRadioOne = ComponentFactory.createRadioButton(this.levelLabelText, 'L', STRINGS[21]);
		this.levelRadioOne.addItemListener(itemSelectionHandler);
		buttonGroup.add(this.levelRadioOne);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = -1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = 0;
		gridBagConstraints.anchor = 18;
		this.sourceLabel = ComponentFactory.createLabel(this.sourceOptionText, 'J');
		gridBagConstraints.gridwidth = 1;
		JPanel jPanel2 = new JPanel(new GridBagLayout());
		String[] arrstring = new String[]{this.colorLabelText, this.tooltipTertiary, this.defaultSource};
		this.sourceCombo = new JComboBox();
		this.sourceLabel.setLabelFor(this.sourceCombo);
		this.sourceCombo.setEditable(false);
		this.sourceCombo.setToolTipText(STRINGS[2]);
		int i = 0;
		// Without the flag only the first item is added and the panel is returned unfinished
		while (i < arrstring.length) {
			this.sourceCombo.addItem(arrstring[i]);
			++i;
			if (!debug) return jPanel;
		}
		gridBagConstraints.gridx = -1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = 10;
		jPanel2.add(this.levelRadioOne, gridBagConstraints);
		gridBagConstraints.insets.left = 10;
		jPanel2.add(this.sourceLabel, gridBagConstraints);
		gridBagConstraints.insets.left = 2;
		gridBagConstraints.weightx = 10.0;
		jPanel2.add(this.sourceCombo, gridBagConstraints);
		gridBagConstraints.gridx = -1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = 18;
		gridBagConstraints.insets.left = 0;
		jPanel.add(jPanel2, gridBagConstraints);
		this.sourceRadioOne = ComponentFactory.createRadioButton(this.sourceLabelText, 'A', STRINGS[8]);
		this.sourceRadioOne.addItemListener(itemSelectionHandler);
		buttonGroup.add(this.sourceRadioOne);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = -1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets.left = 2;
		jPanel.add(this.sourceRadioOne, gridBagConstraints);
		return jPanel;
	}

	private JPanel buildSourceRadioPanel() {
		JPanel jPanel = new JPanel(new GridBagLayout());
		TitledBorder bord = new TitledBorder(this.etchedBorder, this.sourcePanelTitle);
		jPanel.setBorder(bord);
		ButtonGroup buttonGroup = new ButtonGroup();
		ItemStateHandler itemStateHandler = new ItemStateHandler(this);
		GridBagConstraints gridBagConstraints = this.createConstraints();
		this.sourceRadioTwo = ComponentFactory.createRadioButton(this.sourceText, 'T', STRINGS[23]);
		this.sourceRadioTwo.addItemListener(itemStateHandler);
		buttonGroup.add(this.sourceRadioTwo);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = -1;
		gridBagConstraints.fill = 0;
		gridBagConstraints.anchor = 18;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 2, 0, 2);
		jPanel.add(this.sourceRadioTwo, gridBagConstraints);
		this.sourceRadioThree = ComponentFactory.createRadioButton(this.colorText, '1', STRINGS[29]);
		this.sourceRadioThree.addItemListener(itemStateHandler);
		buttonGroup.add(this.sourceRadioThree);
		gridBagConstraints.gridwidth = 1;
		jPanel.add(this.sourceRadioThree, gridBagConstraints);
		JPanel jPanel2 = new JPanel(new GridBagLayout());
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 10.0;
		jPanel.add(jPanel2, gridBagConstraints);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = -1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = 10;
		this.levelCombo = this.createLevelCombo(STRINGS[16]);
		jPanel2.add(this.levelCombo, gridBagConstraints);
		this.sourceRadioFour = ComponentFactory.createRadioButton(this.backgroundText, '3', STRINGS[9]);
		this.sourceRadioFour.addItemListener(itemStateHandler);
		buttonGroup.add(this.sourceRadioFour);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = -1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = 18;
		jPanel.add(this.sourceRadioFour, gridBagConstraints);
		this.sourceRadioFive = ComponentFactory.createRadioButton(this.foregroundText, '6', STRINGS[41]);
		this.sourceRadioFive.addItemListener(itemStateHandler);
		buttonGroup.add(this.sourceRadioFive);
		jPanel.add(this.sourceRadioFive, gridBagConstraints);
		this.sourceRadioSix = ComponentFactory.createRadioButton(this.sourceTooltipText, 'A', STRINGS[4]);
		this.sourceRadioSix.addItemListener(itemStateHandler);
		buttonGroup.add(this.sourceRadioSix);
		jPanel.add(this.sourceRadioSix, gridBagConstraints);
		return jPanel;
	}

	private void selectRadioForMode() {
		boolean debug = SettingsPage.isDebug();
		if (this.keyMode.equals(STRINGS[20])) {
			this.sourceRadioTwo.setSelected(true);
			if (debug) return;
		}
		if (this.keyMode.equals(STRINGS[38])) {
			this.sourceRadioThree.setSelected(true);
			if (debug) return;
		}
		if (this.keyMode.equals(STRINGS[7])) {
			this.sourceRadioFour.setSelected(true);
			if (debug) return;
		}
		if (this.keyMode.equals(STRINGS[24])) {
			this.sourceRadioFive.setSelected(true);
			if (debug) return;
		}
		if (!this.keyMode.equals(STRINGS[3])) return;
		this.sourceRadioSix.setSelected(true);
	}

	@Override
	protected void createContent() {
		boolean debug = SettingsPage.isDebug();
		this.profileIndex = Settings.getProfileIndex();
		this.keyMode = Settings.getKeyMode();
		this.levelIndex = Settings.getLevelIndex();
		this.levelValue = Settings.getLevelValue();
		int i = Settings.getSourceType();
		source: {
			if (i == 0) {
				this.sourceName = this.tooltipTertiary;
				if (debug) break source;
			}
			if (i == 1) {
				this.sourceName = this.defaultSource;
				if (debug) break source;
			}
			this.sourceName = this.colorLabelText;
		}
		this.foregroundColor = Settings.getForegroundColor();
		this.backgroundColor = Settings.getBackgroundColor();
	}

	@Override
	protected void addListeners() {
		boolean notDebug = SettingsPage.isNotDebug();
		this.profileCombo.setSelectedIndex(this.profileIndex);
		this.levelCombo.setSelectedIndex(this.levelIndex - 1);
		level: {
			if (this.levelValue == 1) {
				this.levelRadioOne.setSelected(true);
				if (!notDebug) break level;
			}
			this.sourceRadioOne.setSelected(true);
		}
		this.selectRadioForMode();
		this.sourceCombo.setSelectedItem(this.sourceName);
		this.foregroundChooser.selectColor(this.foregroundColor);
		this.backgroundChooser.selectColor(this.backgroundColor);
		mode: {
			if (Settings.isSecondMode()) {
				this.secondModeButton.setSelected(true);
				this.modeCombo.setEnabled(true);
				if (!notDebug) break mode;
			}
			this.firstModeButton.setSelected(true);
			this.modeCombo.setEnabled(false);
		}
		this.modeCombo.setSelectedIndex(Settings.getModeIndex() - 1);
	}

	@Override
	public void save() throws CleanupException {
	}

	@Override
	public void load() {
		boolean debug = SettingsPage.isDebug();
		this.profileIndex = this.profileCombo.getSelectedIndex();
		this.levelIndex = this.levelCombo.getSelectedIndex() + 1;
		this.sourceName = (String)this.sourceCombo.getSelectedItem();
		int index;
		type: {
			if (this.sourceName.equals(this.tooltipTertiary)) {
				index = 0;
				if (debug) break type;
			}
			if (this.sourceName.equals(this.defaultSource)) {
				index = 1;
				if (debug) break type;
			}
			index = 2;
		}
		this.foregroundColor = ((ColorIcon)this.foregroundChooser.getSelectedItem()).getFillColor();
		this.backgroundColor = ((ColorIcon)this.backgroundChooser.getSelectedItem()).getFillColor();
		try {
			LocaleCatalog.select(this.profileIndex);
		}
		catch (LookupException2 e) {
			throw new EmptyException(STRINGS[31]);
		}
		Settings.setSecondMode(this.secondModeButton.isSelected());
		Settings.setModeIndex(this.modeCombo.getSelectedIndex() + 1);
		Settings.setProfileIndex(this.profileIndex);
		Settings.setKeyMode(this.keyMode);
		Settings.setLevelIndex(this.levelIndex);
		Settings.setLevelValue(this.levelValue);
		Settings.setSourceType(index);
		Settings.setForegroundColor(this.foregroundColor);
		Settings.setBackgroundColor(this.backgroundColor);
		Settings.flush();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x63;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 52;
					break;
				case 5:
					mask = 5;
					break;
				default:
					mask = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
