package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import keyserver.EmptyException;

/**
 * Options page that selects the key file location and passes
 * loaded settings on to the other panels.
 */
public class ExtraPage extends BasePanel {
	/* State captured in load() and createContent() */
	private boolean useKeyFile, autoDelete;
	private String filePath;
	boolean modified = false;
	private static final String[] strings;
	static {
		String[] strArray = new String[49];
		int i = 0;
		String string = "";
		int length = string.length();
		char step = 'h';
		int pos = -1;
		java.util.Arrays.fill(strArray, "");
		outer:
		while (length > 0) {
			int key = 96;
			pos++;
			String s = string.substring(pos, pos + step);
			int stage = -1;
			while (true) {
				String s2 = decode(key, toChars(s));
				switch (stage) {
				case 0:
					strArray[i++] = s2;
					if ((pos += step) < length) {
						step = string.charAt(pos);
						break;
					}
					break outer;
				default:
					strArray[i++] = s2;
					if ((pos += step) < length) {
						step = string.charAt(pos);
						continue outer;
					}
					// Continue with the second block
					string = "";
					length = string.length();
					step = 't';
					pos = -1;
					break;
				}
				key = 95;
				pos++;
				s = string.substring(pos, pos + step);
				stage = 0;
			}
		}
		strings = strArray;
	}
	private final String titleFile = strings[13];
	private final String titleOptions = strings[14];
	private final String titleKeyring = strings[35];
	private final String labelFileNote = strings[8];
	private final char fileMnemonic = 'D';
	private final String labelPathHint = strings[31];
	private final String labelBackup = strings[39];
	private final char keyringMnemonic = 'C';
	private final String labelFileOption = strings[1];
	private final String labelKeyNote = strings[37];
	private final String labelSecretNote = strings[11];
	private final String labelPublicNote = strings[9];
	private final String labelNameHint = strings[2];
	private final char removeMnemonic = 'S';
	private final String labelRemove = strings[16];
	private final String labelSaveHint = strings[29];
	private final String labelNoBackup = strings[33];
	private final char exportMnemonic = 'L';
	private final String labelAltHint = strings[4];
	private final String labelDefaultHint = strings[19];
	private final String labelCheckText = strings[32];
	private final String browseLabel = (Platform.isMac()) ? strings[26] : strings[22];

	JRadioButton fileRadio, keyringRadio;
	JCheckBox backupCheck;
	private JButton removeButton, exportButton, browseButton;
	JTextField pathField;
	private ScaledTextArea backupNote, keyNote, secretNote, publicNote;
	private BasePanel[] peers = null;

	OpenSaveListener actionListener = new OpenSaveListener();
	boolean dirty = false;

	public ExtraPage() {
		super();
		title = strings[13];
		subtitle = strings[14];
		createContent();
		buildControls();
		buildLayout();
		addListeners();
	}

	/**
	 * Provide a reference to the panels that need to be notified of changes made by this one.
	 *
	 * @param children Array of component child panels.
	 */
	public void setChildren(BasePanel[] children) {
		peers = children;
	}

	/**
	 * Update the app settings based on the current state of the user interface.
	 * @throws CleanupException
	 */
	@Override
	public void load() throws CleanupException {
		boolean autoSave = !backupCheck.isSelected();
		useKeyFile = keyringRadio.isSelected();
		filePath = pathField.getText();
		autoDelete = autoSave;
		// Compare against the settings before they are updated
		if (isModified()) {
			exportKey();
		}
		model.setAutoDelete(autoDelete);
		model.setUseKeyFile(useKeyFile);
		filePath = validatePath(filePath);
		model.setKeyFilePath(filePath);
		model.setModified(modified);
	}

	/**
	 * Returns the path if it names a valid key file.
	 * @param path
	 * @return Validated file path String, or an empty String
	 */
	private String validatePath(String path) {
		String s;
		File f;
		f = new File(path);
		/* Fall back to an empty path if the file is not valid */
		try {
			s = (model.isValidKeyFile(f)) ? path : "";
		} catch (Throwable ex) {
			s = "";
		}
		return s;
	}

	/**
	 * Points the settings at the file in the path field,
	 * or at the default key file.
	 */
	private void exportKey() {
		File f;
		if (keyringRadio.isSelected()) {
			String path = pathField.getText();
			f = new File(path);
			this.model.setKeyFile(f);
		} else {
			String path = ThemeSettings.getDefaultDirectory();
			String name = ThemeSettings.getDefaultKeyFileName();
			f = new File(path, name);
			this.model.setKeyFile(f);
		}
	}

	private boolean isModified() {
		boolean result = true;
		if (model.getUseKeyFile() != keyringRadio.isSelected()) {
			return result;
		} else {
			if (keyringRadio.isSelected()) {
				String s1 = pathField.getText().trim();
				String s2 = model.getKeyFilePath().trim();
				if (!s1.equals(s2)) {
					return result;
				}
			}
		}
		result = false;
		return result;
	}

	@Override
	public void save() throws CleanupException {
		if (keyringRadio.isSelected()) {
			String s = pathField.getText();
			if (s == null || s.length() < 1) {
				this.setMode(false);
			}
		}
	}


	@Override
	protected void createContent() {
		useKeyFile = model.getUseKeyFile();
		autoDelete = model.getAutoDelete();
		filePath = validatePath(model.getKeyFilePath());
		modified = model.isModified();
	}

	@Override
	protected void addListeners() {
		this.fileRadio.setSelected(!useKeyFile);
		this.keyringRadio.setSelected(useKeyFile);
		this.pathField.setText(filePath);
		this.backupCheck.setSelected(!autoDelete);
		dirty = false;
		modified = model.isModified();
	}

	/* Manage the GUI */
	private void buildControls() {
		fileRadio = ComponentFactory.createRadioButton(labelFileNote, fileMnemonic, labelPathHint);
		keyringRadio = ComponentFactory.createRadioButton(labelBackup, keyringMnemonic, labelFileOption);
		keyringRadio.addActionListener(actionListener);
		fileRadio.addActionListener(actionListener);
		ButtonGroup group = new ButtonGroup();
		group.add(fileRadio);
		group.add(keyringRadio);
		pathField = new JTextField(10);
		pathField.setToolTipText(strings[6]);
		pathField.getDocument().addDocumentListener(new DocumentHandler());
		browseButton = ComponentFactory.createButton(browseLabel, 'b', strings[7]);
		browseButton.addActionListener(new BrowseAction3());
		backupNote = new ScaledTextArea(labelPublicNote);
		keyNote = new ScaledTextArea(labelSaveHint);
		secretNote = new ScaledTextArea(labelKeyNote);
		publicNote = new ScaledTextArea(labelDefaultHint);
		backupNote.setOpaque(false);
		backupNote.setEditable(false);
		backupNote.setLineWrap(true);
		backupNote.setWrapStyleWord(true);
		keyNote.setOpaque(false);
		keyNote.setEditable(false);
		keyNote.setLineWrap(true);
		keyNote.setWrapStyleWord(true);
		secretNote.setOpaque(false);
		secretNote.setEditable(false);
		secretNote.setLineWrap(true);
		secretNote.setWrapStyleWord(true);
		publicNote.setOpaque(false);
		publicNote.setEditable(false);
		publicNote.setLineWrap(true);
		publicNote.setWrapStyleWord(true);
		backupCheck = new JCheckBox(labelCheckText, false);
		backupCheck.addActionListener(new PromptListener(this));
		removeButton = ComponentFactory.createButton(labelNameHint, removeMnemonic, labelRemove);
		exportButton = ComponentFactory.createButton(labelNoBackup, exportMnemonic, labelAltHint);
		exportButton.addActionListener(new ExportAction());
		removeButton.addActionListener(new SaveFileAction());
		this.keyringRadio.addFocusListener(focusHandler);
		this.backupCheck.addFocusListener(focusHandler);
		this.removeButton.addFocusListener(focusHandler);
		this.exportButton.addFocusListener(focusHandler);
		this.pathField.addFocusListener(focusHandler);
		this.backupNote.addFocusListener(focusHandler);
		this.keyNote.addFocusListener(focusHandler);
		this.secretNote.addFocusListener(focusHandler);
		this.publicNote.addFocusListener(focusHandler);
		this.pathField.addFocusListener(focusHandler);
		this.pathField.addFocusListener(new FocusGainListener(this));
		FocusWatcher focusWatcher = new FocusWatcher(this);
		this.fileRadio.addFocusListener(focusWatcher);
		this.backupCheck.addFocusListener(focusWatcher);
		this.removeButton.addFocusListener(focusWatcher);
		this.exportButton.addFocusListener(focusWatcher);
		this.backupNote.addFocusListener(focusWatcher);
		this.keyNote.addFocusListener(focusWatcher);
		this.publicNote.addFocusListener(focusWatcher);
	}

	/* Layout left and right halves of the tab window */
	private void buildLayout() {
		JPanel p1 = new JPanel(new GridBagLayout());
		p1.setBorder(new TitledBorder(title));
		GridBagConstraints gbc = this.createConstraints();
		this.add(p1, gbc);
		JPanel left = this.buildLeftPanel();
		JPanel right = this.buildRightPanel();
		p1.add(left, gbc);
		p1.add(right, gbc);
	}

	/* Layout left half of GUI */
	private JPanel buildLeftPanel() {
		GridBagConstraints gc = this.createConstraints();
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(new TitledBorder(strings[35]));

		// Read-only display of the default directory
		JTextField tf = new JTextField(10);
		tf.setText(ThemeSettings.getDefaultDirectory());
		tf.setEditable(false);

		gc.anchor = GridBagConstraints.WEST;
		gc.weightx = 1.0;
		gc.gridx = gc.gridy = 0;

		gc.gridwidth = 2;
		p.add(fileRadio, gc);
		gc.gridy += gc.gridheight;

		p.add(tf, gc);
		gc.gridy += gc.gridheight;

		p.add(keyringRadio, gc);
		gc.gridy += gc.gridheight;

		gc.gridheight = 3;
		gc.gridwidth = 2;
		p.add(secretNote, gc);
		gc.gridy += gc.gridheight;
		gc.gridheight = 1;

		gc.gridwidth = 1;
		p.add(pathField, gc);
		gc.gridx = 1;
		gc.weightx = 0.0;
		p.add(browseButton, gc);
		gc.gridy += gc.gridheight;
	
		gc.gridwidth = 2;
		gc.gridx = 0;
		gc.gridheight = 2;
		p.add(publicNote, gc);
		gc.gridy += gc.gridheight;
		gc.gridheight = 1;
		
		p.add(backupCheck, gc);
		return p;
	}

	/* Layout right half of GUI */
	private JPanel buildRightPanel() {
		GridBagConstraints gc = this.createConstraints();
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(new TitledBorder(strings[11]));

		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridheight = 3;
		gc.gridwidth = 4;
		gc.gridy = 0;
		gc.weightx = 1.0;
		p.add(backupNote, gc);

		// Filler left of the remove button
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.EAST;
		gc.gridheight = 1;
		gc.gridwidth = 3;
		gc.gridx = 0;
		gc.gridy = 3;
		gc.weightx = 1.0;
		p.add(new JLabel(), gc);
		// Add remove button
		gc.gridy = 3;
		gc.anchor = GridBagConstraints.EAST;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.gridx = 3;
		gc.weightx = 0.0;
		p.add(this.removeButton, gc);

		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridheight = 3;
		gc.gridwidth = 4;
		gc.gridy = 4;
		gc.gridx = 0;
		gc.weightx = 1.0;
		p.add(keyNote, gc);

		// Filler left of the export button
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.EAST;
		gc.gridheight = 1;
		gc.gridwidth = 3;
		gc.gridx = 0;
		gc.gridy = 7;
		gc.weightx = 1.0;
		p.add(new JPanel(), gc);
		gc.anchor = GridBagConstraints.EAST;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.gridx = 3;
		gc.gridy = 7;
		gc.weightx = 0.0;
		p.add(exportButton, gc);
		return p;
	}

	/**
	 * Notify the other panels of config changes
	 * so they can refresh the user interface if necessary
	 *
	 * @param settings changed settings.
	 */
	private void notifyPeers(ThemeSettings settings) {
		BasePanel child;
		ThemeSettings current = this.model;
		if (peers == null) {
			throw new EmptyException(strings[34]);
		}
		for (int i = 0; i < peers.length; i++) {
			child = peers[i];
			if (child.equals(this))
				continue;
			child.setModel(settings);
			child.initComponents();
			child.setActive(true);
			child.setModel(current); // Restore current data in child
			child.createContent();
		}
	}

	final File defaultKeyFile() {
		File file = FileDialog2.chooseSingleFile(App.getMainFrame2(), strings[41], 0, ThemeSettings.getDefaultDirectory());
		return file;
	}

	final void setMode(boolean b) {
		keyringRadio.removeActionListener(actionListener);
		fileRadio.removeActionListener(actionListener);
		keyringRadio.setSelected(b);
		fileRadio.setSelected(!b);
		fileRadio.addActionListener(actionListener);
		keyringRadio.addActionListener(actionListener);
	}

	/**
	 * Loads the file named in the path field.
	 * @return true if the file was loaded
	 */
	protected boolean importKeys() {
		File f = null;
		String key, val;
		String path2 = pathField.getText();
		f = new File(path2);
		boolean result = false;
		try {
			if (f.equals(new File(ThemeSettings.getDefaultDirectory(), ThemeSettings.getConfigFileName()))) {
				key = strings[5];
				val = strings[36];
				showMessage(key, val);
				return result;
			}
			if (this.model.isValidKeyFile(f)) {
				processFile(f, true, true);
				result = true;
				dirty = false;
				return result;
			}
			showMessage(strings[30], strings[42]);
		} catch (RuntimeException ex) {
			showMessage(strings[18], strings[0]);
			AppRuntime.printError(ex, strings[40], "");
		}
		return result;
	}

	/**
	 * Display a message; then reset the mode if the path field is empty,
	 * otherwise focus on the path field.
	 * @param key
	 * @param val
	 */
	private void showMessage(String key, String val) {
		new OptionDialog(dialog, key, val, 0, false);
		String path = pathField.getText();
		if (path == null || path.length() < 1) {
			setMode(false);
		} else {
			focusPath();
		}
	}

	/**
	 * Focus the path field and select its text.
	 */
	protected void focusPath() {
		pathField.requestFocus();
		pathField.selectAll();
	}

	/**
	 * If a usable file is selected, load its settings and pass them on
	 * to the other panels; otherwise report the failure.
	 *
	 * @param f
	 * @param imp
	 * @param backup
	 */
	final void processFile(File f, boolean imp, boolean backup) {
		String key, val;
		boolean firstLoad = false;
		boolean created = false;
		if (fileRadio.isSelected() && f != null) {
			firstLoad = true;
		}
		if (keyringRadio.isSelected() && f != null && f.exists() && f.canRead()) {
			created = true;
		}
		if (firstLoad || created) {
			ThemeSettings loaded = new ThemeSettings(f.getParent(), f.getName());
			ThemeSettings temp = buildKeyRing();
			temp.merge(loaded);
			/* Pass the changes on to the content panel(s) */
			notifyPeers(loaded);
			if (imp && backup && loaded.isModified()) {
				backupCheck.setSelected(true);
				new OptionDialog(dialog, strings[48], strings[47], 0, false);
				modified = true;
			} else {
				modified = false;
			}
			if (!modified && backupCheck.isSelected() && imp) {
				key = strings[21];
				val = strings[44];
				OptionDialog prompt = new OptionDialog(dialog, key, val, 0,
						true, strings[3], strings[43]);
				backupCheck.setSelected(prompt.isAccepted());
			}
			return;
		}
		String s, s2;
		s = strings[45];
		s2 = strings[23];
		new OptionDialog(App.getActiveWindow(), s, s2, 0, false);
		s2 = strings[28];
		if (f == null) {
			s2 += strings[24];
		} else {
			s2 += strings[46] + f.exists() + strings[38] + f.canRead();
		}
		AppRuntime.printLine(s2);
	}

	final boolean confirmOverwrite() {
		String key = strings[25];
		String val = strings[27];
		OptionDialog prompt = new OptionDialog(dialog, key, val, 0,
				true, strings[15], strings[17]);
		return prompt.isAccepted();
	}

	/**
	 * Collect the current state of the GUI settings components into
	 * a new settings object by calling each panel's load() method,
	 * then restore each panel's own settings.
	 * @return the collected settings
	 */
	final ThemeSettings buildKeyRing() {
		ThemeSettings current = new ThemeSettings();
		ThemeSettings panelData = this.model;
		BasePanel panel;
		if (peers == null) {
			throw new EmptyException();
		}
		for (int i = 0; i < peers.length; i++) {
			panel = peers[i];
			panel.setModel(current);
			try {
				panel.load();
				panel.setModel(panelData);
				panel.createContent();
			} catch (CleanupException | ConfigException ex) {
			}
		}
		return current;
	}

	/**
	 * Determines if the keyring radio button is selected and the
	 * path field has been edited to differ from the stored path.
	 * @return true if the file is dirty (inconsistent), false otherwise
	 */
	public boolean isDirty() {
		if (!keyringRadio.isSelected() || pathField.getText().equals(filePath)) {
			return false;
		}
		return (dirty) ? true : false;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x11;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int idx = 0; idx < chars.length; idx++) {
			int mask;
			switch (idx % 7) {
			case 0:
				mask = 110;
				break;
			case 1:
				mask = 41;
				break;
			case 2:
				mask = 112;
				break;
			case 3:
				mask = 1;
				break;
			case 4:
				mask = 7;
				break;
			case 5:
				mask = 80;
				break;
			default:
				mask = 17;
				break;
			}
			chars[idx] = (char) (chars[idx] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/* Change listener for the key file field */
	private class DocumentHandler implements DocumentListener {
		@Override
		public void insertUpdate(final DocumentEvent e) {
			dirty = true;
		}

		@Override
		public void removeUpdate(final DocumentEvent e) {
			dirty = true;
		}

		@Override
		public void changedUpdate(final DocumentEvent e) {
			dirty = true;
		}
	}

	/* Action listener for the mode radio buttons */
	private class OpenSaveListener implements ActionListener {
		@Override
		public void actionPerformed(final ActionEvent e) {
			activate((JComponent) e.getSource());
		}

		/**
		 * Lets the user choose a file and loads it for the selected mode.
		 *
		 * @param src source component
		 */
		private void activate(JComponent src) {
			File file = null;
			file = defaultKeyFile();
			if (file != null && fileRadio.isSelected()) {
				boolean processed = false;
				if (confirmOverwrite()) {
					processFile(file, true, processed);
				}
			} else if (file != null && keyringRadio.isSelected() && confirmOverwrite()) {
				pathField.setText(file.getPath());
				processFile(file, true, true);
			}
		}
	}

	private class ExportAction extends AbstractAction {
		private ExportAction() {
			super();
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			importKeys();
		}
	}

	/* Focus listener for the path field */
	private class FocusGainListener implements FocusListener {
		private final ExtraPage panel;

		FocusGainListener(final ExtraPage panel) {
			this.panel = panel;
		}

		@Override
		public void focusGained(final FocusEvent e) {
			setMode(panel.pathField.hasFocus() || panel.keyringRadio.hasFocus() || (panel.pathField.getText().length() > 1) ? true : false);
		}

		@Override
		public void focusLost(final FocusEvent e) {
		}
	}

	/* Action listener for the backup check box */
	private class PromptListener implements ActionListener {
		private final ExtraPage panel;

		PromptListener(final ExtraPage panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(final ActionEvent evt) {
			firePropertyChange("SETTINGS_CHANGED", 0, 1);
		}
	}

	private class SaveFileAction extends AbstractAction {
		private SaveFileAction() {
			super();
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			File file = null;
			if (keyringRadio.isSelected() && (file = defaultKeyFile()) != null) {
				String key, val;
				String file2 = strings[22];
				if (file.exists()) {
					key = strings[9];
					val = strings[8] + file2 + strings[14];
					new OptionDialog(dialog, key, val, 0,
							true, strings[2], strings[16]);
				} else {
					key = strings[13];
					val = strings[29];
					key += strings[27];
					val += strings[17];
					showMessage(key, val);
				}
			} else {
				String key = strings[12];
				String val = strings[32];
				new OptionDialog(dialog, key, val, 0, false);
			}
		}
	}

	/**
	 * Shows the browse menu, anchored on the path field on Mac
	 * and on the browse button elsewhere.
	 */
	private class BrowseAction3 extends AbstractAction {
		private BrowseAction3() {
			super();
		}

		@Override
		public void actionPerformed(final ActionEvent evt) {
			BrowseMenu menu = null;
			menu = new BrowseMenu(pathField, keyringRadio);
			if (Platform.isMac()) {
				menu.show(pathField, 0, 0);
			} else {
				menu.show(browseButton, 0, 0);
			}
		}
	}

}
