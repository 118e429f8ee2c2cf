/*
 * A Swing settings panel that shows the stored page size and page count, each in a combo box
 * inside its own titled sub-panel, and writes the user's choices back to Settings when load is
 * called. At class load, a static initializer fills the strings table that supplies every label,
 * border title and combo option. The constructor first reads the stored values, then builds the
 * combos, then preselects those values in them.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Settings panel for the number of pages and the page size.
 */
public class PageSettingsPanel extends BasePanel {

	//page count field
	private static final String[] pageCountOptions;

	//page size field
	private static final String[] pageSizeOptions;

	//fields
	private int pageCount, pageSize;
	/**
	 * Both combos are created by the create*Panel methods, so they stay null until layoutPanels
	 * has run; addListeners and load rely on that.
	 */
	private JComboBox pageSizeCombo, pageCountCombo;
	private final String heading, subtitle2;

	//constructor
	public PageSettingsPanel() {
		//setup heading
		heading = strings[23];
		subtitle2 = "";
		title = strings[23];
		subtitle = "";
		
		//setup panel
		createContent();
		// The order matters: createContent must fill pageCount and pageSize, and layoutPanels must
		// create the combos, before addListeners selects anything.
		layoutPanels();
		addListeners();
		setLabel(strings[22]);
	}

	//layout panels in two columns
	private void layoutPanels() {
		//sub-panels
		JPanel gridPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = createConstraints();
		// gridPanel is added before the insets change, and GridBagLayout copies the constraints
		// when a child is added, so the 10-pixel top and bottom insets apply only to the children
		// added below.
		add(gridPanel, gbc);
		JPanel pageCountPanel = createPageCountPanel(), pageSizePanel = createPageSizePanel();

		//two column panel
		gbc.insets.top = gbc.insets.bottom = 10;
		gridPanel.add(pageSizePanel, gbc);
		gridPanel.add(pageCountPanel, gbc);

		//explanation
		JPanel subPanel = new JPanel(new GridBagLayout());
		subPanel.add(new JLabel(strings[17]), gbc);
		gridPanel.add(subPanel, gbc);
	}

	//panel to set total number of pages
	private JPanel createPageCountPanel() {
		//labels
		JLabel pageCountLabel = new JLabel(strings[4]);
		JLabel pageCountNote = new JLabel(strings[12]);

		//combo box
		pageCountCombo = new JComboBox();
		pageCountCombo.setModel(new DefaultComboBoxModel(pageCountOptions));

		//sub-panel
		JPanel subPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = createConstraints();
		subPanel.setBorder(new TitledBorder(strings[13]));
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = GridBagConstraints.RELATIVE;
		// REMAINDER ends the row, so the label sits alone on the first row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1;
		gbc.insets.left = 12;
		gbc.insets.right = 8;
		gbc.insets.top = 6;
		subPanel.add(pageCountLabel, gbc);

		//second row
		gbc.insets.top = 2;
		gbc.insets.bottom = 8;
		gbc.weightx = 0;
		// RELATIVE puts the combo next to last on the second row and REMAINDER puts the note after
		// it. With weightx 0 the combo keeps its preferred width and the note takes the spare
		// space. The insets trace to left 12 and right 2 for the combo, then left 2 and right 2
		// for the note.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.insets.right = 2;
		subPanel.add(pageCountCombo, gbc);
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets.left = 2;
		subPanel.add(pageCountNote, gbc);
		return subPanel;
	}

	//panel to set page size
	private JPanel createPageSizePanel() {
		//labels
		JLabel pageSizeLabel = new JLabel(strings[24]);
		JLabel pageSizeNote = new JLabel(strings[16]);

		//combo box
		pageSizeCombo = new JComboBox();
		pageSizeCombo.setModel(new DefaultComboBoxModel(pageSizeOptions));

		//sub-panel
		JPanel subPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = createConstraints();
		subPanel.setBorder(new TitledBorder(strings[11]));
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1;
		gbc.insets.left = 12;
		gbc.insets.right = 8;
		gbc.insets.top = 6;
		subPanel.add(pageSizeLabel, gbc);

		//second row
		gbc.weightx = 0;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.insets.top = 2;
		gbc.insets.bottom = 8;
		gbc.insets.right = 2;
		// Here the note comes before the combo on the second row, so the combo, not the note, gets
		// weightx 1.
		subPanel.add(pageSizeNote, gbc);
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets.left = 2;
		subPanel.add(pageSizeCombo, gbc);
		return subPanel;
	}

	//select the current values in the combo boxes
	@Override
	protected void addListeners() {
		// A non-editable JComboBox ignores text that matches no option, so the combo then keeps
		// its first entry selected.
		pageSizeCombo.setSelectedItem("" + pageSize);
		pageCountCombo.setSelectedItem("" + pageCount);
	}

	//read current values from datastore
	@Override
	protected void createContent() {
		// These fields keep the stored values until load replaces them.
		pageCount = Settings.getPageCount();
		pageSize = Settings.getPageSize();
	}

	//nothing to save
	@Override
	public void save() throws ConfigException { }

	//load contents into data store
	@Override
	public void load() throws CleanupException {
		// the hidden options are empty: an empty choice keeps the stored value
		String count = (String) pageCountCombo.getSelectedItem(), size = (String) pageSizeCombo.getSelectedItem();
		// Text that is not a number makes parseInt throw NumberFormatException before either
		// setter runs.
		if (!count.isEmpty()) pageCount = Integer.parseInt(count);
		if (!size.isEmpty()) pageSize = Integer.parseInt(size);
		Settings.setPageSize(pageSize);
		Settings.setPageCount(pageCount);
	}
	//string decryption
	private static final String[] strings;
	private static char[] toPaddedChars(String str) {char[] chars = str.toCharArray();
		// Only one-character entries get this extra XOR with 0x3b; longer ones pass through
		// unchanged.
		if (chars.length == 1) {chars[0] ^= 0x3b;}
		return chars;
	}
	private static String xorToString(int delta, char[] chars) {for (int i = 0, len = chars.length; i < len; i++) {
			// The key is delta XOR diffs[i % 7], so it repeats every 7 characters; for example,
			// index 8 uses diffs[1].
			chars [i] ^= delta ^ diffs [i % 7];
		}
		return new String(chars).intern();
	}
	private static final int[] diffs = {83, 92, 41, 8, 2, 101, 59};
	static {
		int delta = 123;
		// There are 26 slots because strings[25] is the highest index used. Filling them with ""
		// keeps any slot that is never written non-null.
		String[] tempc = new String[26];
		int index = 0;
		String temps = "";
		int len = temps.length();
		int index2 = 2;
		int index3 = -1;
		//the encoded data comes in two parts, each with its own key
		boolean secondPart = false;
		java.util.Arrays.fill(tempc, "");
		while (len > 0) {
			index3++;
			// The first entry has a fixed length of 2. After each entry, one character gives the
			// length of the next entry, and index3 then steps past it.
			String temps2 = temps.substring(index3, index3 + index2);
			tempc[index++] = xorToString(delta, toPaddedChars(temps2));
			index3 += index2;
			if (index3 < len) {
				index2 = temps.charAt(index3);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			// The second part uses key 55 and a first entry of length 53. index carries on, so its
			// entries follow the first part's entries in tempc.
			delta = 55; 
			temps = "";
			len = temps.length();
			index2 = 53;
			index3 = -1;
		}
		strings = tempc;
		pageCountOptions = new String[] 
			{strings[9], strings[6], strings[18], strings[15], strings[8], strings[5], strings[21], strings[3], strings[2], strings[25], strings[20]};
		pageSizeOptions = new String[] 
			{strings[0], strings[10], strings[7], strings[19], strings[1], strings[14], strings[9], strings[6], strings[21], strings[25]};
	}
}
