/*
 * A modal dialog that pairs three radio options with a list of recent files from RecentFiles, plus
 * a checkbox and a button bar. The constructor reads its labels from a static string table and
 * picks the third radio's label in chooseDefaultLabel. It then runs buildUi, which calls
 * buildRadios before selectDefaultRadio because the default choice depends on how many list
 * entries exist. Radio changes, list double-clicks, window closing and the two buttons are each
 * handled by a separate listener object that is given this dialog. show() hands a PackTask2 to
 * LayoutHelper.runLater instead of showing the window at once.
 */
package seq;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ProfileDialog extends BaseDialog {
	private JRadioButton radioReset;
	private JRadioButton radioEdit;
	private JRadioButton radioNew;
	JList profileList;
	JCheckBox checkBox;
	String selectedName;
	ActivateSelectionAction listener;
	AcceptDialogAction cancelListener;
	private final String okLabel;
	private final String cancelLabel;
	private final String hintText;
	private final String newLabel;
	private final String prototypeText;
	private final String checkLabel;
	private String defaultLabel;
	ThemeSettings profiles;
	private final String resetLabel;
	boolean confirmed;
	protected Border border;

	private static final String[] strings;
	// Decodes the string table.
	static {
		// Fills the table from two encoded sources in turn. Parts of the first source are decoded
		// with key 34. Phase 0 then switches to a second source with key 100 and publishes the
		// table once that source is used up. Each part's length is read from the char that follows
		// the previous part, and count advances once per decoded part.
		String[] decoded = new String[11];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = 24;
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while (true) {
			int key = 34;
			pos++;
			String part = length > 0 ? encoded.substring(pos, pos + partLength) : "";
			int phase = -1;
			while (true) {
				String text = decode(key, toChars(part));
				if (phase == 0) {
					decoded[count++] = text;
					// pos moves past the part just decoded; if text remains, the char at pos gives
					// the next part's length and the loop goes on within the same source.
					if ((pos += partLength) < length) {
						partLength = encoded.charAt(pos);
					} else {
						strings = decoded;
						break outer;
					}
				} else {
					decoded[count++] = text;
					if ((pos += partLength) < length) {
						partLength = encoded.charAt(pos);
						// Restarts the outer loop, which resets key to 34 and skips the length
						// char.
						continue outer;
					}
					encoded = "";
					length = encoded.length();
					partLength = 40;
					pos = -1;
				}
				key = 100;
				pos++;
				part = length > 0 ? encoded.substring(pos, pos + partLength) : "";
				phase = 0;
			}
		}
	}

	public ProfileDialog(Frame frame, ThemeSettings profiles) {
		super(frame, strings[2], true); // modal

		okLabel = strings[3];
		cancelLabel = strings[4];
		hintText = strings[8];
		newLabel = strings[1];
		prototypeText = strings[10];
		checkLabel = strings[6];
		resetLabel = strings[9];
		confirmed = false;
		border = BorderFactory.createEtchedBorder();

		this.profiles = profiles;
		chooseDefaultLabel();
		buildUi();
	}

	/**
	 * When the profiles report hidden, strings[10] is assigned, but the assignment below replaces
	 * it with strings[1] unless BasePanel.isDebug() returned true.
	 */
	private void chooseDefaultLabel() {
		boolean flag = BasePanel.isDebug();
		if (profiles.isHidden())
		{
			defaultLabel = strings[10];
			
			if (flag) {
				return;
			}
		}
		defaultLabel = strings[1];
	}

	/**
	 * Builds constraints for column 0 with gridy RELATIVE, so each component added with them goes
	 * in the next row, with 2-pixel insets and horizontal fill. Callers change and reuse the
	 * returned object, so later adds see those changes.
	 */
	GridBagConstraints createConstraints6() {
		Insets insets = new Insets(2, 2, 2, 2);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = insets;
		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		return constraints;
	}

	private void buildRadios(JPanel panel) {
		GridBagConstraints constraints = createConstraints6();
		// Putting the three radios in one ButtonGroup lets only one be selected at a time.
		ButtonGroup group = new ButtonGroup();
		RadioSelectionListener selectionListener = new RadioSelectionListener(this);
		radioReset = ComponentFactory.createRadioButton(strings[4], 'r', strings[5], selectionListener);
		group.add(radioReset);
		panel.add(radioReset, constraints);

		radioEdit = ComponentFactory.createRadioButton(strings[8], 'e', strings[0], selectionListener);

		group.add(radioEdit);
		panel.add(radioEdit, constraints);

		radioNew = ComponentFactory.createRadioButton(defaultLabel, 'n', strings[1], selectionListener);

		group.add(radioNew);
		panel.add(radioNew, constraints);
		profileList = new JList(loadProfiles());
		profileList.setSelectedIndex(0);
		profileList.setVisibleRowCount(4);
		profileList.addMouseListener(new ListDoubleClickListener(this));
		// With no recent files, radioReset is disabled, and selectDefaultRadio then selects
		// radioEdit.
		if (profileList.getModel().getSize() == 0) {
			radioReset.setEnabled(false);
		}
		Font font = profileList.getFont();
		// The list font is the inherited one made plain and one point smaller.
		profileList.setFont(new Font(font.getName(), Font.PLAIN, font.getSize() - 1));
		// A prototype value gives every cell the same size without measuring each entry.
		profileList.setPrototypeCellValue(strings[9]);

		JScrollPane scrollPane = new JScrollPane(profileList);
		constraints.gridx = 1;
		constraints.fill = GridBagConstraints.BOTH;
		// gridheight 0 is GridBagConstraints.REMAINDER, so the scroll pane fills the rest of
		// column 1 beside the stacked radios.
		constraints.gridheight = 0;
		panel.add(scrollPane, constraints);
	}

	private void buildUi() {
		Container contentPane = getContentPane();
		addWindowListener(new ProfileDialogCloseAdapter(this));
		contentPane.setLayout(new GridBagLayout());
		GridBagConstraints constraints = createConstraints6();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// The radio panel, checkbox and button bar share one constraints object, so each lands in
		// the next row of the content pane.
		contentPane.add(panel, constraints);
		JPanel profilePanel = new JPanel(new GridBagLayout());
		profilePanel.setBorder(new TitledBorder(border, strings[3]));
		profilePanel.setToolTipText(strings[7]);

		panel.add(profilePanel, constraints);

		buildRadios(profilePanel);

		checkBox = new JCheckBox(strings[6], false);
		// The wider left inset indents the checkbox under the panel above it.
		constraints.insets = new Insets(2, 16, 2, 0);
		contentPane.add(checkBox, constraints);

		listener = new ActivateSelectionAction(this);
		cancelListener = new AcceptDialogAction(this);
		new ButtonBarPanel(getRootPane(), listener, cancelListener).addTo(contentPane);
		// Must follow buildRadios, since it reads profileList's size.
		selectDefaultRadio();
		setResizable(false);
	}

	@Override
	public void show() {
		PackTask2 task = new PackTask2(this);

		LayoutHelper.runLater(task);
	}

	/** Shows the dialog at once (show() waits for the layout first). */
	void showNow() {
		super.show();
	}

	/**
	 * Reports which radio is selected; it is not called within this class.
	 */
	boolean isResetSelected() {
		return radioReset.isSelected();
	}

	/**
	 * The list's entries are the current files of the RecentFiles singleton.
	 */
	private RecentFileAction3[] loadProfiles() {
		return RecentFiles.getInstance().getFiles();
	}

	/**
	 * With at least one list entry, radioReset is selected and selectedName becomes strings[4].
	 * Otherwise radioEdit and strings[8] are used. The fallback also runs after the first branch
	 * unless BasePanel.isDebug() returned true.
	 */
	private void selectDefaultRadio() {
		boolean flag = BasePanel.isDebug();
		if (profileList.getModel().getSize() > 0) {
			selectedName = strings[4];
			radioReset.setSelected(true);
			if (flag)
			{
				return;
			}
		}
		selectedName = strings[8];
		radioEdit.setSelected(true);
	}

	/**
	 * Single-char parts get an extra XOR with 0x58 before decode runs.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x58;
		}
		return chars;
	}

	/**
	 * XORs each char with key ^ mask, where mask cycles through seven values by position i % 7.
	 * Interning makes equal results share one String instance.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 58;
				break;
			case 1:
				mask = 43;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 45;
				break;
			case 4:
				mask = 9;
				break;
			case 5:
				mask = 79;
				break;
			default:
				mask = 88;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
