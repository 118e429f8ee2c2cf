package seq;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** Panel with the view settings controls. */
public class SettingsPanel extends ListenerBinding {
    
    private javax.swing.JPanel topPanel;
	
	private JPanel rangePanel;
	
    private javax.swing.JPanel bottomPanel;
    
	private JCheckBox optionNBox;
	
	private JCheckBox optionOBox;
	
	private JComboBox sizeCombo;
	
	JComboBox countCombo;
	
	private JCheckBox enableBox;
	
	private JCheckBox extraBox;
	
	private JRadioButton firstRadio;
	
	private JRadioButton secondRadio;
	
	private JRadioButton rangeRadio;
	
	private JRadioButton rangeOtherRadio;
	
	ValueField startField;
	
	ValueField endField;
	
	
	private int fallbackValue;
	
	private final Integer[] sizeOptions = FontManager.getAllPointSizes();
	
	private final Integer[] countOptions =
			new Integer[] {new Integer(3), new Integer(5), new Integer(10)}
	;
	
	// intermediate values
	private boolean firstSelected;
	
	private boolean optionNValue;
	
	private boolean optionOValue;
	
	private int sizeValue;
	
	private int countValue;
	
	private boolean enableValue;
	
	private boolean extraValue;
	
	private boolean rangeValue;
	
	private final String sizeLabelText;
	
	private final String enableBoxText;
	
	private final String optionNText;
	
	private final String optionOText;
	
	private final String secondRadioText;
	
	private final String firstRadioText;
	
	private final String secondRadioHint;
	
	private final String firstRadioHint;
	
	private final String formatLabelText;
	
	private final String extraBoxText;
	
	private final String countLabelText;
	
	private final String rangeRadioText;
	
	private final String rangeOtherRadioText;
	
	private final String rangeLabelText;
	
	private final int defaultLimit;
	
	ActionListener actionListener;
	
	 private static String decryptString(int key, char[] buf) {
		    for (int i = 0, n = buf.length; i < n; ++i) {
		      char ch = buf[i];
		      int k;
		      switch(i % 7) {
		      case 0:
		        k = 3;
		        break;
		      case 1:
		        k = 12;
		        break;
		      case 2:
		        k = 104;
		        break;
		      case 3:
		        k = 79;
		        break;
		      case 4:
		        k = 98;
		        break;
		      case 5:
		        k = 83;
		        break;
		      default:
		        k = 22;
		      }
		      buf[i] = (char) (ch ^ key ^ k);
		    }
		    return new String(buf).intern();
		  }
	
	 
	 /** Prepares the characters of an encoded string for decoding. */
	 private static char[] toXorChars27(String s) {
	       char[] ac = s.toCharArray();
	       if (ac.length == 1) {
	         ac[0] = (char) (ac[0] ^ 0x16);
	       }
	       return ac;
	     }

	private static final String[] labels;

	static {
		String[] decoded = new String[24];
		int index = 0;
		String temp = "";
		int length = "".length();
		char chunkLength = '\u001e';
		int start = -1;
		java.util.Arrays.fill(decoded, "");
		outer:
		while (true) {
			int key = 43;
			start++;
			String encoded = length > 0 ? temp.substring(start, start + chunkLength) : "";
			int code = -1;
			while (true) {
				String value = decryptString(key, toXorChars27(encoded));
				switch (code) {
					case 0:
						decoded[index++] = value;
						if ((start += chunkLength) < length) {
							chunkLength = temp.charAt(start);
							break;
						}
						labels = decoded;
						break outer;
					default:
						decoded[index++] = value;
						if ((start += chunkLength) < length) {
							chunkLength = temp.charAt(start);
							continue outer;
						}
						temp = "";
						length = "".length();
						chunkLength = '\u0007';
						start = -1;
						break;
				}
				key = 117;
				start++;
				encoded = length > 0 ? temp.substring(start, start + chunkLength) : "";
				code = 0;
			}
		}
	}
	 
	public SettingsPanel(String title) {

		sizeLabelText = labels[1];
		enableBoxText = labels[8];
		optionNText = labels[6];
		optionOText = labels[18];
		secondRadioText = labels[16];
		firstRadioText = labels[21];
		secondRadioHint = labels[11];
		firstRadioHint = labels[10];
		formatLabelText = labels[2];
		extraBoxText = labels[20];
		countLabelText = labels[17];
		rangeRadioText = labels[23];
		rangeOtherRadioText = labels[5];
		rangeLabelText = labels[12];
		defaultLimit = 10;

		initialize(title, false, 0, 0, 0);
	}

	/** Creates the panel including the range controls. */
	public SettingsPanel(String title, int start, int end, int limit) {

		sizeLabelText = labels[1];
		enableBoxText = labels[8];
		optionNText = labels[6];
		optionOText = labels[18];
		secondRadioText = labels[16];
		firstRadioText = labels[21];
		secondRadioHint = labels[11];
		firstRadioHint = labels[10];
		formatLabelText = labels[2];
		extraBoxText = labels[20];
		countLabelText = labels[17];
		rangeRadioText = labels[23];
		rangeOtherRadioText = labels[5];
		rangeLabelText = labels[12];
		defaultLimit = 10;

		focusHandler = new PanelFocusHandler(this);

		initialize(title, true, start, end, limit);

		addFocusListeners();

	}


	/** Creates the view. Called from the constructors.*/
	private void initialize(String panelTitle, boolean optional,
	    int bottom, int top, int range) {

		/* Create controls */
		createContent();
		createComponents();

		/* lay out controls */
		layoutComponents(panelTitle, optional, bottom, top, range);

		addListeners();
	}

	/** Creates the view controls.*/
	private void createComponents() {
		optionNBox = ComponentFactory.createCheckBox(optionNText, false, 'u');
		optionOBox = ComponentFactory.createCheckBox(optionOText, false, 'b');

		secondRadio = ComponentFactory.createRadioButton(secondRadioText, 'n', secondRadioHint);
		firstRadio = ComponentFactory.createRadioButton(firstRadioText, 'p', firstRadioHint);
		/* Group radios */
		ButtonGroup bgroup = new ButtonGroup();
		bgroup.add(secondRadio);
		bgroup.add(firstRadio);

		sizeCombo = new JComboBox(sizeOptions);
		sizeCombo.setEditable(false);

		countCombo = new JComboBox(countOptions);
		countCombo.setEditable(false);

		enableBox = ComponentFactory.createCheckBox(enableBoxText, false, 'g');
		enableBox.addItemListener(new StateToggleListener(this));

		rangeRadio = ComponentFactory.createRadioButton(rangeRadioText, 'e',
				labels[7]);
		rangeOtherRadio = ComponentFactory.createRadioButton(rangeOtherRadioText, 'f',
				labels[14], new DualToggleListener(this));

		// set minimum size for text fields: the width of a reference string
		// in the field's font
		startField = new ValueField(0, 5, 7, labels[4], labels[0]);
		endField = new ValueField(0, 5, 7, labels[9], labels[15]);

		FontMetrics fm = startField.getFontMetrics(startField.getFont());
		Dimension preferredSize = startField.getPreferredSize();
		int maxWidth = fm.stringWidth(labels[22]);
		startField.setMinimumSize(new Dimension(maxWidth, preferredSize.height));
		endField.setMinimumSize(new Dimension(maxWidth, preferredSize.height));

		startField.setIntValue(1);
		endField.setIntValue(1);
		extraBox = ComponentFactory.createCheckBox(extraBoxText, true, 'o');
	}

	/** Creates the layout of the panels.*/
	private void layoutComponents(String panelTitle, boolean optional,
	    int bottom, int top, int range) {

		/* Create sub-panels */
		buildRangePanel(bottom, top, range);
		buildTopPanel(panelTitle);
		buildBottomPanel();

		/* Assemble the view from sub-panels */
		setLayout(new GridBagLayout());

		Insets baseInsets = new Insets(2, 2, 2, 2);
		GridBagConstraints gc1 = new GridBagConstraints();
		gc1.insets = baseInsets;
		gc1.gridy = GridBagConstraints.RELATIVE;
		gc1.gridheight = 1;
		gc1.weightx = 1.0;
		gc1.weighty = 1.0;
		gc1.fill = GridBagConstraints.HORIZONTAL;
		gc1.anchor = GridBagConstraints.NORTHWEST;
		gc1.gridx = GridBagConstraints.RELATIVE;
		gc1.gridwidth = GridBagConstraints.REMAINDER;

		/* Put sub-panels in optional range controls */
		if (optional) {
			add(rangePanel, gc1);
		}

		add(topPanel, gc1);
		add(bottomPanel, gc1);
	}

	/**
	 * Creates the lower panel and populates it with the extra check box.
	 */
	private void buildBottomPanel() {

		bottomPanel = new JPanel(new GridBagLayout());
		bottomPanel.setBorder(new javax.swing.border.TitledBorder(labels[3]));

		GridBagConstraints gc2 = createConstraints();

		/* Place controls in panel */
		bottomPanel.add(extraBox, gc2);
	}

	private void buildRangePanel(int bottom, int top, int range) {

		fallbackValue = range;

		/* A panel to define the range to which the settings apply */
		rangePanel = new JPanel(new GridBagLayout());
		rangePanel.setBorder(new javax.swing.border.TitledBorder(labels[13]));

		ButtonGroup bgroup = new ButtonGroup();
		bgroup.add(rangeRadio);
		bgroup.add(rangeOtherRadio);

		startField.setRange(1, range + 1);
		endField.setRange(1, range + 1);
		startField.setIntValue(bottom + 1);
		endField.setIntValue(top + 1);

		GridBagConstraints gc2 = createConstraints();
		gc2.gridx = 0;
		gc2.gridwidth = GridBagConstraints.REMAINDER;
		rangePanel.add(rangeRadio, gc2);
		gc2.weightx = 0.0;
		gc2.gridx = GridBagConstraints.RELATIVE;
		gc2.gridwidth = 1;
		gc2.fill = GridBagConstraints.NONE;
		rangePanel.add(rangeOtherRadio, gc2);
		gc2.weightx = 1.0;
		gc2.fill = GridBagConstraints.HORIZONTAL;
		rangePanel.add(startField, gc2);
		gc2.weightx = 0.0;
		gc2.fill = GridBagConstraints.NONE;

		JLabel label = new JLabel(labels[12]);
		rangePanel.add(label, gc2);
		gc2.weightx = 1.0;
		gc2.fill = GridBagConstraints.HORIZONTAL;
		rangePanel.add(endField, gc2);
	}

	/* Build the top panel */
	private void buildTopPanel(String panelTitle) {
		topPanel = new JPanel(new GridBagLayout());
		topPanel.setBorder(new javax.swing.border.TitledBorder(border, panelTitle));

		GridBagConstraints gc = createConstraints();
		gc.insets = new Insets(0, 0, 0, 0);
		gc.fill = GridBagConstraints.NONE;

		GridBagConstraints gc2 = createConstraints();

		/* Radio button group and label */
		JPanel radioPanel = new JPanel(new GridBagLayout());

		gc2.insets.top += 4;
		gc2.gridx = 0;
		gc2.gridy = 0;
		gc2.weightx = 0.0;
		gc2.gridwidth = 1;
		gc2.fill = GridBagConstraints.NONE;
		radioPanel.add(new JLabel(formatLabelText), gc2);

		gc2.insets.top -= 4;
		gc2.gridx = 1;
		gc2.gridy = 0;
		gc2.gridwidth = 1;
		gc2.insets.left += 10;
		radioPanel.add(secondRadio, gc2);
		gc2.gridx = 2;
		gc2.gridy = 0;
		gc2.weightx = 1.0;
		gc2.insets.left += 10;
		radioPanel.add(firstRadio, gc2);

		topPanel.add(radioPanel, gc);

		// Panel with the size combo box
		gc2 = createConstraints();
		gc2.anchor = GridBagConstraints.WEST;
		gc2.insets.right += 3;
		gc2.insets.top += 10;
		gc2.weightx = 0.0;
		gc2.gridx = GridBagConstraints.RELATIVE;
		gc2.gridwidth = 1;
		gc2.fill = GridBagConstraints.NONE;
		JPanel sizePanel = new JPanel(new GridBagLayout());
		JLabel label = ComponentFactory.createLabel(sizeLabelText, 'w');
		label.setLabelFor(sizeCombo);
		sizePanel.add(label, gc2);
		sizePanel.add(sizeCombo, gc2);

		gc2.gridwidth = GridBagConstraints.REMAINDER;
		JLabel enableLabel = new JLabel(labels[19]);
		enableLabel.setLabelFor(enableBox);
		sizePanel.add(enableLabel, gc2);
		topPanel.add(sizePanel, gc);

		// Panel with the count combo box
		gc2 = createConstraints();
		gc2.anchor = GridBagConstraints.WEST;
		gc2.insets.left = 0;
		gc2.insets.right += 3;
		gc2.weightx = 0.0;
		gc2.gridx = GridBagConstraints.RELATIVE;
		gc2.gridwidth = 1;
		gc2.fill = GridBagConstraints.NONE;
		JPanel countPanel = new JPanel(new GridBagLayout());
		countPanel.add(enableBox, gc2);
		countPanel.add(countCombo, gc2);
		gc2.gridwidth = GridBagConstraints.REMAINDER;
		label = new JLabel(countLabelText);
		enableLabel.setLabelFor(enableBox);
		countPanel.add(label, gc2);

		// Assemble the top panel
		gc2 = createConstraints();
		gc2.insets = new Insets(0, 0, 0, 0);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(optionOBox, gc2);
		gc2.insets.top += 5;
		panel.add(countPanel, gc2);
		gc2.insets.top -= 5;

		panel.add(optionNBox, gc2);

		topPanel.add(panel, gc);

	}
    
    public void addFocusListeners(){
        this.optionNBox.addFocusListener(this.focusHandler);
        this.optionOBox.addFocusListener(this.focusHandler);
        this.sizeCombo.addFocusListener(this.focusHandler);
        this.countCombo.addFocusListener(this.focusHandler);
        this.enableBox.addFocusListener(this.focusHandler);
        this.extraBox.addFocusListener(this.focusHandler);
        this.startField.addFocusListener(this.focusHandler);
        this.endField.addFocusListener(this.focusHandler);
        this.firstRadio.addFocusListener(this.focusHandler);
        this.secondRadio.addFocusListener(this.focusHandler);
        this.rangeOtherRadio.addFocusListener(this.focusHandler);  
        this.rangeRadio.addFocusListener(this.focusHandler);
        this.startField.getEditor().addFocusListener(this.focusHandler);
        this.endField.getEditor().addFocusListener(this.focusHandler);
    }

	/* Get the intermediate or current live values */
	@Override
	protected void createContent() {
		firstSelected = Settings.isFirstSelected();
		optionNValue = Settings.isOptionN();
		sizeValue = Settings.getSize();
		countValue = Settings.getCount();
		enableValue = Settings.isCountEnabled();
		rangeValue = Settings.isFullRange();
		optionOValue = Settings.isOptionO();
		extraValue = Settings.isExtra();
	}

	/* Map intermediate values to controls */
	@Override
	protected void addListeners() {
		/* Set values to values of the intermediate fields */
		firstRadio.setSelected(firstSelected);
		boolean notDebug = Flags2.isNotDebug();
		secondRadio.setSelected(!firstSelected);
		optionNBox.setSelected(optionNValue);
		optionOBox.setSelected(optionOValue);
		sizeCombo.setSelectedIndex(findIndex(sizeOptions, sizeValue));
		countCombo.setSelectedIndex(findIndex(countOptions, countValue));
		enableBox.setSelected(enableValue);

		countCombo.setEnabled(enableValue);
		if (rangeValue) { 
			rangeRadio.setSelected(true);
			endField.setEnabled(false);
			startField.setEnabled(false);
			if (notDebug)
				rangeOtherRadio.setSelected(true);
		} else {
			rangeOtherRadio.setSelected(true);
		}
		extraBox.setSelected(extraValue);
	}

	/** Writes the values of the controls back to the settings. */
	@Override
	public void load() {
		firstSelected = firstRadio.isSelected();
		optionNValue = optionNBox.isSelected();
		optionOValue = optionOBox.isSelected();
		sizeValue = ((Integer)sizeCombo.getSelectedItem()).
		  intValue();
		countValue = ((Integer)countCombo.getSelectedItem()).intValue();
		rangeValue = rangeRadio.isSelected();
		enableValue = enableBox.isSelected();

		extraValue = extraBox.isSelected();

		// write back intermediate values
		Settings.setFirstSelected(firstSelected);
		Settings.setOptionN(optionNValue);
		Settings.setSize(sizeValue);
		Settings.setCount(countValue);
		Settings.setFullRange(rangeValue);
		Settings.setCountEnabled(enableValue);
		Settings.setOptionO(optionOValue);
		Settings.setExtra(extraValue);
	}

	@Override
	public void save() throws ConfigException {
		boolean live = false;
		try {
			startField.parseAndStore(live);
		} catch (CauseException ef) {

			int value = startField.getMinimum();
			startField.setIntValue(value);

		}
		try {
			endField.parseAndStore(live);
		} catch (CauseException ef2) {

			int value = endField.getMaximum();
			endField.setIntValue(value);

		}
	}

	private int findIndex(Integer[] options, int value) {
		boolean debug = Flags2.isDebug();
		int i = 0;
		boolean broke = debug;
		int current;
		while (i < options.length) {
			current = options[i];
			if (!broke) {
				return current;
			}
			if (current == value) {
				return i;
			}
			i++;
			if (!broke) {
				break;
			}
		}
		current = 0;
		return current;
	}

	private int getStartIndex() {
		
		try {
			if (rangeRadio.isSelected()) {
				return 0;
			}
			startField.initialize();
			return (startField.getIntValue() - 1);

		} catch (Throwable ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	private int getEndIndex() {
		if (rangeRadio.isSelected()) {
			return fallbackValue;
		}
		startField.validate();
		return endField.getIntValue() - 1;
	}

	
	@Override
	public PrintJob2 getModel(){
                ViewSettings model = new ViewSettings();
                model.setEnabled(firstRadio.isSelected());
                model.setSelected(optionNBox.isSelected());
                model.setLocked(optionOBox.isSelected());
                model.setCount(((Integer)sizeCombo.getSelectedItem()).intValue());
                model.setWidth(((Integer)countCombo.getSelectedItem()).intValue());
                model.setVisible(enableBox.isSelected());
        
                model.setHidden(rangeRadio.isSelected());
                
                model.setHeight(getStartIndex());
                
                model.setOffset(getEndIndex());
        
                model.setReady(extraBox.isSelected());
                return model;
        }



	@Override
	public void addActionListener(ActionListener listener) {
		optionNBox.addActionListener(listener);
		optionOBox.addActionListener(listener);
		sizeCombo.addActionListener(listener);
		countCombo.addActionListener(listener);
		enableBox.addActionListener(listener);
		extraBox.addActionListener(listener);

		firstRadio.addActionListener(listener);
		secondRadio.addActionListener(listener);

		rangeRadio.addActionListener(listener);
		rangeOtherRadio.addActionListener(listener);

		actionListener = listener;

	}
}
