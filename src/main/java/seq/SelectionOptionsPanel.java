/*
 * Builds an options panel with three mutually exclusive radio buttons that set a mode of 0, 1 or
 * 2, plus two checkbox-and-spinner pairs, and moves those settings between the widgets and the
 * inherited model. Its label and tooltip texts come from a static STRINGS table that the decode
 * and toChars helpers fill once at class load. The constructor first copies model values into
 * fields through createContent, then builds the widgets, then pushes those fields into them
 * through addListeners. load writes widget state back to the model, and save runs each spinner's
 * initialize step and rethrows any failure as a CleanupException.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SelectionOptionsPanel extends BasePanel {
	
	private final int labelWidth = 15;
	private final int indentGap = 2;
	private JRadioButton selectAllButton;
	private JRadioButton selectSomeButton;
	private JRadioButton selectNoneButton;
	JCheckBox firstCheckBox;
	JCheckBox secondCheckBox;
	StepperField firstSpinner;
	StepperField secondSpinner;
	/**
	 * Mode code matching the radio buttons: 0 for selectAllButton, 1 for selectSomeButton, 2 for
	 * selectNoneButton.
	 */
	int mode;
	/**
	 * Cached model values; createContent fills these and addListeners copies them into the
	 * checkboxes and spinners.
	 */
	private boolean firstEnabled;
	private boolean secondEnabled;
	private int firstValue;
	private int secondValue;
	private final String panelTitle;
	private final String groupTitle;
	private final String firstGroupTitle;
	private final String firstCheckTitle;
	private final String groupTip;
	private final String labelText;
	private final String selectAllText;
	private final String selectSomeText;
	private final String selectNoneText;
	private final String secondLabelText;
	private final String spinnerGroupTitle;
	private final String spinnerTip;
	private final String checkTitle;
	private final String modeTitle;
	private final String secondSpinnerTitle;
	private final String secondSpinnerTip;
	private final String secondCheckTip;
	private final String firstCheckTip;
	private final String spinnerLabel;
	JPanel contentPanel;
	Insets margin;
	/**
	 * Texts indexed by position, filled once by the static initializer below and read by the
	 * constructor and buildSpinnerPanel.
	 */
	private static final String[] STRINGS;

	// decodes the packed string table in two passes
	static {
		// Every slot is preset to an empty string, so an index the decoding does not reach is
		// never null.
		String[] strings = new String[25];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// Each chunk's length is stored as a char just before the chunk; only this first length is
		// given directly.
		char chunkLength = '\u0012';
		int offset = -1;
		java.util.Arrays.fill(strings, "");
		// The first pass uses key 1. When its source runs out, the loop switches to a second
		// source, resets the offset and chunk length, and decodes with key 52 (stage 0) until that
		// source also ends. It then publishes the array.
		outer: while (true) {
			int key = 1;
			// Step over the length char so the chunk starts right after it.
			offset++;
			String chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
			int stage = -1;
			while (true) {
				String decoded = decode(key, toChars(chunk));
				switch (stage) {
					case 0:
						strings[count++] = decoded;
						// Move past the chunk; if data remains, the char there is the next chunk's
						// length and the inner loop keeps key 52.
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							break;
						}
						STRINGS = strings;
						break outer;
					default:
						strings[count++] = decoded;
						// In the first pass, more data restarts the outer loop, so the next chunk
						// again uses key 1.
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							continue outer;
						}
						// The first source is done: load the second source and set its first
						// length before falling through to the key-52 pass.
						packed = "";
						packedLength = ""
								.length();
						chunkLength = '\'';
						offset = -1;
						break;
				}
				key = 52;
				offset++;
				chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
				stage = 0;
			}
		}
	}

	public SelectionOptionsPanel() {
		panelTitle = STRINGS[18];
		groupTitle = STRINGS[3];
		firstGroupTitle = STRINGS[13];
		firstCheckTitle = STRINGS[0];
		groupTip = STRINGS[2];
		labelText = STRINGS[14];
		selectAllText = STRINGS[5];
		selectSomeText = STRINGS[22];
		// The debug flag is read once here and decides at the end whether the shared value is
		// written back.
		boolean debug = BasePanel.isDebug();
		selectNoneText = STRINGS[23];
		secondLabelText = STRINGS[6];
		spinnerGroupTitle = STRINGS[10];
		spinnerTip = STRINGS[20];
		checkTitle = STRINGS[21];
		modeTitle = STRINGS[8];
		secondSpinnerTitle = STRINGS[17];
		secondSpinnerTip = STRINGS[19];
		secondCheckTip = STRINGS[16];
		firstCheckTip = STRINGS[1];
		spinnerLabel = STRINGS[9];
		// Outer margin reused for both titled sub-panels inside contentPanel.
		this.margin = new Insets(5, 5, 5, 5);
		// title, subtitle
		title = STRINGS[18];
		subtitle = STRINGS[3];
		
		firstSpinner = new StepperField(this ,  1 ,  20 ,  1 ,  3 ,  STRINGS[8] ,  STRINGS[19] , null ,  null );
		
		// firstCheckBox
		this.firstCheckBox = new JCheckBox(
				STRINGS[21]);
		
		
		secondSpinner = new StepperField(this,  5 ,  50 ,  1 ,  3 ,  STRINGS[17] ,  STRINGS[16] , null ,  null );
		
		// secondCheckBox
				secondCheckBox = new JCheckBox(STRINGS[21]);
		
		// Model values must be cached before the widgets exist, because addListeners later fills
		// the widgets from these fields.
		createContent();
		contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setBorder(new TitledBorder(this.border, STRINGS[13]));
		contentPanel.setToolTipText(STRINGS[2]);
		LayoutHelper.place(this, this.contentPanel, 0,
				0, 1, 1, 1, 1, 2, 18);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(this.border, STRINGS[0]));
		panel.setToolTipText(STRINGS[2]);
		LayoutHelper.place(this.contentPanel, panel, 0,
				0, 1, 1, 1, 1, 2, 18, this.margin);
		// One Insets object is changed between placements: left 2 for the heading label, 15 for
		// the three radio buttons, then top 0 and left 30 for the label under them.
		Insets insets = new Insets(2, 2, 0, 0);
		LayoutHelper.place(panel, new JLabel(STRINGS[14]), 0, 0,
				1, 1, 1, 1, 0, 18, insets);
		// ButtonGroup keeps at most one radio button selected; all three share one
		// TextModeListener.
		ButtonGroup group = new ButtonGroup();
		TextModeListener modeListener = new TextModeListener(this);
		this.selectAllButton = ComponentFactory.createRadioButton(STRINGS[5],
				'A', STRINGS[12]);
		this.selectAllButton.addItemListener(modeListener);
		group.add(this.selectAllButton);
		insets.left = 15;
		LayoutHelper.place(panel, this.selectAllButton,
				0, 1, 1, 1, 1, 1, 0, 18, insets);
		this.selectSomeButton = ComponentFactory.createRadioButton(
				STRINGS[22], 'S', STRINGS[4]);
		this.selectSomeButton.addItemListener(modeListener);
		group.add(this.selectSomeButton);
		LayoutHelper.place(panel, this.selectSomeButton,
				0, 2, 1, 1, 1, 1, 0, 18, insets);
		this.selectNoneButton = ComponentFactory.createRadioButton(
				STRINGS[23], 'N', STRINGS[11]);
		this.selectNoneButton.addItemListener(modeListener);
		group.add(this.selectNoneButton);
		LayoutHelper.place(panel, this.selectNoneButton,
				0, 3, 1, 1, 1, 1, 0, 18, insets);
		insets.top = 0;
		insets.left += 15;
		LayoutHelper.place(panel, new JLabel(STRINGS[6]), 0,
				4, 1, 1, 1, 1, 0, 18, insets);
		// Selection reflects the mode read from the model; addListeners repeats this after the
		// spinner panel is built.
		this.selectAllButton.setSelected(this.mode == 0);
		this.selectSomeButton.setSelected(this.mode == 1);
		this.selectNoneButton.setSelected(this.mode == 2);
		this.firstCheckBox.setToolTipText(STRINGS[1]);
		this.firstCheckBox.addActionListener(new EnableStateListener(this));
		this.secondCheckBox.setToolTipText(STRINGS[9]);
		this.secondCheckBox.addActionListener(new EnableStateListener(this));
		this.firstCheckBox.addFocusListener(focusHandler);
		this.firstSpinner.addFocusListener2(focusHandler);
		this.secondCheckBox.addFocusListener(focusHandler);
		this.secondSpinner.addFocusListener2(focusHandler);
		this.buildSpinnerPanel();
		this.selectAllButton.addFocusListener(focusHandler);
		this.selectSomeButton.addFocusListener(focusHandler);
		this.selectNoneButton.addFocusListener(focusHandler);
		// Pushes the cached flags and values into the checkboxes and spinners, so each spinner
		// starts enabled only if its checkbox starts checked.
		this.addListeners();
		this.setLabel(STRINGS[24]);
		// Outside debug mode, the shared value is read and written straight back through
		// SharedState.
		if (!debug)
			SharedState.setValue(SharedState.getValue());
	}

	/**
	 * Adds the second titled sub-panel below the radio group, with two rows, each holding a
	 * checkbox, a spinner and a trailing label.
	 */
	private void buildSpinnerPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(this.border, STRINGS[10]));
		panel.setToolTipText(STRINGS[20]);
		LayoutHelper.place(this.contentPanel, panel, 0,
				1, 1, 1, 1, 1, 2, 18, this.margin);
		GridBagConstraints constraints = new GridBagConstraints();
		// gridx -1 is GridBagConstraints.RELATIVE, so each add lands in the next column of the
		// current row; fill 2 is HORIZONTAL and anchor 17 is WEST.
		constraints.gridx = -1;
		constraints.gridy = 0;
		constraints.fill = 2;
		constraints.anchor = 17;
		constraints.insets = new Insets(2, 2, 2, 2);
		// Checkboxes get a 15-pixel left indent; the items after them get only 2.
		constraints.insets.left = 15;
		panel.add(this.firstCheckBox, constraints);
		constraints.insets.left = 2;
		panel.add(this.firstSpinner, constraints);
		// Only the trailing label gets weight 1.0, so it takes the extra width while the checkbox
		// and spinner stay at their preferred width.
		constraints.weightx = 1.0;
		panel.add(new JLabel(STRINGS[7]), constraints);
		// The second row reuses the same constraints object, changing only the row and resetting
		// the weight and indent.
		constraints.gridy = 1;
		constraints.weightx = 0.0;
		constraints.insets.left = 15;
		panel.add(this.secondCheckBox, constraints);
		constraints.insets.left = 2;
		panel.add(this.secondSpinner, constraints);
		constraints.weightx = 1.0;
		panel.add(new JLabel(STRINGS[15]), constraints);
	}

	@Override
	protected void createContent() {
		// Reads the scale, two flags and two page counts from the model into fields; the
		// constructor calls this before any widget is built, so it must not touch widgets.
		this.mode = this.model.getScale();
		this.firstEnabled = this.model.isHighQuality();
		this.secondEnabled = this.model.isFitToPage();
		this.firstValue = this.model.getMaxPages();
		this.secondValue = this.model.getMinPages();
	}

	@Override
	protected void addListeners() {
		// Copies the cached fields into widgets. Each spinner's enabled state follows its
		// checkbox's flag; for example, firstEnabled false leaves firstSpinner disabled while it
		// still shows firstValue.
		this.firstCheckBox.setSelected(this.firstEnabled);
		this.secondCheckBox.setSelected(this.secondEnabled);
		this.firstSpinner.setEnabled(this.firstEnabled);
		this.firstSpinner.setIntValue(this.firstValue);
		this.secondSpinner.setEnabled(this.secondEnabled);
		this.secondSpinner.setIntValue(this.secondValue);
		this.selectAllButton.setSelected(this.mode == 0);
		this.selectSomeButton.setSelected(this.mode == 1);
		this.selectNoneButton.setSelected(this.mode == 2);
	}

	@Override
	public void load() {
		boolean debug = BasePanel.isDebug();
		// mode follows the selected radio button: 0, 1 or 2
		selection: {
			if (this.selectAllButton.isSelected()) {
				this.mode = 0;
				if (debug) {
					break selection;
				}
			}
			if (this.selectSomeButton.isSelected()) {
				this.mode = 1;
				if (!debug) {
					this.mode = 2;
				}
			} else {
				this.mode = 2;
			}
		}
		// The model receives the mode, both checkbox states and both spinner values, which are
		// unwrapped from boxed values.
		this.model.setScale(this.mode);
		this.model.setHighQuality(this.firstCheckBox.isSelected());
		this.model.setFitToPage(this.secondCheckBox.isSelected());
		this.model.setMaxPages(this.firstSpinner.getIntValue().intValue());
		this.model.setMinPages(this.secondSpinner.getIntValue().intValue());
	}

	@Override
	public void save() throws CleanupException {
		// Each spinner's initialize runs in turn. A CauseException from the first stops the second
		// from being tried and is rethrown as a CleanupException carrying that exception's
		// getFocusAware result.
		try {
			this.firstSpinner.initialize();
		} catch (CauseException exception) {
			throw new CleanupException(exception.getFocusAware());
		}
		try {
			this.secondSpinner.initialize();
		} catch (CauseException exception) {
			throw new CleanupException(exception.getFocusAware());
		}
	}

	/**
	 * A single-char string gets an extra XOR with 0x7a before decode; a longer string is only
	 * turned into a char array.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7a;
		}
		return chars;
	}

	/**
	 * XORs every char with key ^ mask, where mask cycles through seven fixed values by index
	 * modulo 7. For example, index 8 uses mask 112, so with key 1 that char is XORed with 113. The
	 * result is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 55;
					break;
				case 4:
					mask = 63;
					break;
				case 5:
					mask = 113;
					break;
				default:
					mask = 122;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
