/*
 * Builds a settings page that keeps a copy of each setting in fields, sitting between the shared
 * Settings store and the Swing controls. The constructor makes the controls and reads the store
 * into the fields with createContent. It then stacks five titled sub-panels in one column and
 * calls addListeners, which pushes the field values into the controls and refreshes which controls
 * are enabled and visible. load reads the controls back, compares them with the fields, writes the
 * store and asks for a refresh only when a compared value differed. save calls initialize on the
 * value fields that are currently shown. All visible texts come from the STRINGS table, filled
 * once by the static initializer.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Relies on members inherited from BasePanel: border for the titled borders, focusHandler for
 * focus events, createConstraints for layout and the title and subtitle fields.
 */
public class SettingsPanel3 extends BasePanel {
    /**
     * Texts for labels, titles and tooltips, read by fixed index throughout the class, so every
     * index used here must stay in step with the order the static initializer fills the table.
     */
    private static final String[] STRINGS;

    private JComboBox firstModeBox;

    private JComboBox secondModeBox;

    private StepperField firstValueField;

    private StepperField secondValueField;

    private JLabel firstValueLabel;

    private JLabel secondValueLabel;

    private JCheckBox optionCheckBox;

    private JComboBox optionBox;

    private JRadioButton firstChoiceButton;

    private JRadioButton secondChoiceButton;

    private JRadioButton alternateStyleButton;

    private JRadioButton defaultStyleButton;

    private JComboBox upperBox;

    private JComboBox lowerBox;

    private JRadioButton standardButton;

    private JRadioButton customButton;

    private JLabel customLabel;

    private JLabel customSuffixLabel;

    private JComboBox customCharBox;

    private JCheckBox sizeCheckBox;
    private JComboBox sizeCharBox;

    private JComboBox sizeCountBox;

    /**
     * Last values read from or written to Settings; load compares the controls against these to
     * decide whether a change notification is needed, then overwrites them.
     */
    private int firstMode;

    private int secondMode;

    private float firstValue;

    private float secondValue;

    private boolean optionEnabled;

    private boolean optionFirst;

    private boolean secondChoice;

    private boolean alternateStyle;

    private int lowerValue;

    private int upperValue;

    private boolean standard;

    /**
     * Kept as one-character strings so they can be matched against combo items with
     * setSelectedItem and equals.
     */
    private String customChar;

    private boolean sizeEnabled;

    private String sizeChar;

    private int sizeCount;

    private final String titleText;
    private final String subtitleText;
    /**
     * Items for the upper and lower combo boxes; load casts the selected item to Integer, so only
     * Integer items may go into these arrays.
     */
    private final Integer[] upperValues;
    private final Integer[] lowerValues;
    private final String[] modeNames;
    private final String[] optionNames;

    /**
     * Copies of the texts and mnemonic letters that createControls also passes directly to the
     * standard and custom radio buttons.
     */
    private final String standardText;
    private final char standardMnemonic;
    private final String standardTooltip;
    private final String customText;
    private final char customMnemonic;
    private final String customTooltip;

    static {
        // Decodifica la tabla de cadenas empaquetadas
        String[] decoded = new String[40];
        // count is the next slot of decoded to fill; the first chunk of packed has a fixed length
        // of 0x10, and each later chunk's length is the character that follows the previous chunk.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 0x10;
        // Starts at -1 because the substring call adds one before slicing, so the first chunk
        // covers positions 0 up to chunkLength.
        int position = -1;
        int key = 0x35;
        boolean lastPart = false;

        // Every slot starts as a non-null string, so a slot that decoding never reaches still
        // never yields null from STRINGS.
        java.util.Arrays.fill(decoded, "");
        // The loop runs only while the current packed part has characters.
        while (packedLength > 0) {
            char[] chars = packed.substring(position += 1, position + chunkLength).toCharArray();
            // A one-character chunk gets an extra XOR with 0x6c before the per-position mask
            // below.
            if (chars.length == 1) {
                chars[0] ^= 0x6c;
            }
            int length = chars.length;
            int index = 0;
            int mask;
            // Each character is XORed with a mask picked by its position modulo 7, combined with
            // key; for example index 8 gives case 1, so 0x75 ^ 0x35 = 0x40 is applied.
            while (length > index) {
                switch (index % 7) {
                    case 0:
                        mask = 0x15;
                        break;
                    case 1:
                        mask = 0x75;
                        break;
                    case 2:
                        mask = 0x64;
                        break;
                    case 3:
                        mask = 0x72;
                        break;
                    case 4:
                        mask = 0x51;
                        break;
                    case 5:
                        mask = 0x2C;
                        break;
                    default:
                        mask = 0x6C;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index += 1;
            }
            // intern returns the pooled instance, so equal texts share one String object.
            decoded[count++] = new String(chars).intern();

            // Moves position onto the character just after the chunk, which is read as the next
            // chunk's length.
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!lastPart) {
                lastPart = true;
                packed = "";
                packedLength = packed.length();
                chunkLength = '<';
                position = -1;
                key = 0x3d;
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    public SettingsPanel3() {
        titleText = STRINGS[0];
        subtitleText = STRINGS[1];
        upperValues = (new Integer[]{new Integer(20), new Integer(30), new Integer(40), new Integer(50)});
        lowerValues = (new Integer[]{new Integer(0), new Integer(10), new Integer(20), new Integer(30)});
        modeNames = new String[]{STRINGS[32], STRINGS[10],
                STRINGS[18], STRINGS[27]};
        optionNames = (new String[]{STRINGS[23], STRINGS[22]});
        standardText = STRINGS[26];
        standardMnemonic = 'R';
        standardTooltip = STRINGS[38];
        customText = STRINGS[6];
        customMnemonic = 'I';
        customTooltip = STRINGS[30];
        // title and subtitle are inherited fields, set to the same two entries as titleText and
        // subtitleText.
        title = STRINGS[0];
        subtitle = STRINGS[1];
        // Order matters: createControls needs the arrays assigned above, and createContent must
        // fill the fields before addListeners copies them into the controls. addListeners must
        // come after the panels are built because updateTooltips uses customLabel and
        // customSuffixLabel, which only createRangePanel creates.
        createControls();
        createContent();
        JPanel framePanel = createFramePanel();
        JPanel topPanel = createTopPanel();
        JPanel rangePanel = createRangePanel();
        JPanel bottomPanel = createBottomPanel();
        JPanel sizePanel = createSizePanel();
        JPanel container = new JPanel(new GridBagLayout());
        // gridx 0 with gridy -1 (RELATIVE) puts each added component below the previous one in a
        // single column; fill 2 is HORIZONTAL and anchor 18 is NORTHWEST.
        GridBagConstraints constraints = createConstraints();
        constraints.gridx = 0;
        constraints.gridy = -1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = 2;
        constraints.anchor = 18;
        // The same constraints object is used for every add; GridBagLayout copies the constraints
        // when a component is added, so later changes to the object don't affect earlier
        // components.
        add(container, constraints);
        container.add(framePanel, constraints);
        container.add(topPanel, constraints);
        container.add(rangePanel, constraints);
        container.add(bottomPanel, constraints);
        container.add(sizePanel, constraints);
        addListeners();
        setLabel(STRINGS[34]);
    }

    private void createControls() {
        // Both mode boxes take their items from the same four-entry modeNames array; choosing
        // index 3 is what shows the matching value field in updateRangeVisibility.
        firstModeBox = new JComboBox(modeNames);
        firstModeBox.setEditable(false);
        secondModeBox = new JComboBox(modeNames);
        secondModeBox.setEditable(false);
        firstValueLabel = new JLabel(STRINGS[8]);
        secondValueLabel = new JLabel(STRINGS[8]);
        firstValueField = new StepperField(this, 0.1F, 99.9F, 1.0F, 3,
                STRINGS[15], "", null, null);
        secondValueField = new StepperField(this, 0.1F, 99.9F, 1.0F, 3,
                STRINGS[15], "", null, null);
        // One listener instance is shared by both mode boxes.
        SelectionListener2 modeListener = new SelectionListener2(this);
        firstModeBox.addItemListener(modeListener);
        secondModeBox.addItemListener(modeListener);
        optionCheckBox = ComponentFactory.createCheckBox(STRINGS[21], false, '-');
        optionCheckBox.addChangeListener(new OwnerStateListener(this));
        optionBox = new JComboBox(optionNames);
        optionBox.setEditable(false);
        firstChoiceButton = new JRadioButton(STRINGS[16]);
        firstChoiceButton.setToolTipText(STRINGS[3]);
        secondChoiceButton = new JRadioButton(STRINGS[28]);
        secondChoiceButton.setToolTipText(STRINGS[19]);
        // The ButtonGroup keeps the two choice buttons mutually exclusive, so load only needs to
        // read secondChoiceButton.
        ButtonGroup choiceGroup = new ButtonGroup();
        choiceGroup.add(firstChoiceButton);
        choiceGroup.add(secondChoiceButton);
        standardButton = ComponentFactory.createRadioButton(STRINGS[26],
                'R', STRINGS[38]);
        customButton = ComponentFactory.createRadioButton(STRINGS[6],
                'I', STRINGS[30]);
        customButton.addChangeListener(new OwnerChangeListener(this));
        // Same grouping for standard and custom; load reads standardButton alone and derives the
        // other state from it.
        ButtonGroup standardGroup = new ButtonGroup();
        standardGroup.add(standardButton);
        standardGroup.add(customButton);
        customCharBox = new JComboBox(new String[]{"", "", ""});
        upperBox = new JComboBox(upperValues);
        upperBox.setEditable(false);
        lowerBox = new JComboBox(lowerValues);
        lowerBox.setEditable(false);
        alternateStyleButton = new JRadioButton(STRINGS[13]);
        defaultStyleButton = new JRadioButton(STRINGS[4]);
        ButtonGroup styleGroup = new ButtonGroup();
        styleGroup.add(alternateStyleButton);
        styleGroup.add(defaultStyleButton);
        sizeCheckBox = ComponentFactory.createCheckBox(STRINGS[24], false, 'c');
        sizeCheckBox.addChangeListener(new SizeCheckListener(this));
        sizeCharBox = new JComboBox(new String[]{"", "", ""});
        sizeCharBox.setEditable(false);
        // Integer items only, because load casts the selected item to Integer.
        sizeCountBox = new JComboBox(new Integer[]{
                new Integer(2), new Integer(3), new Integer(4),
                new Integer(5), new Integer(6), new Integer(10),
                new Integer(20), new Integer(50)
        });
        sizeCountBox.setEditable(false);
        // Each control listed here gets the inherited focusHandler.
        firstModeBox.addFocusListener(focusHandler);
        secondModeBox.addFocusListener(focusHandler);
        optionCheckBox.addFocusListener(focusHandler);
        optionBox.addFocusListener(focusHandler);
        firstValueField.addFocusListener(focusHandler);
        secondValueField.addFocusListener(focusHandler);
        firstChoiceButton.addFocusListener(focusHandler);
        secondChoiceButton.addFocusListener(focusHandler);
        upperBox.addFocusListener(focusHandler);
        lowerBox.addFocusListener(focusHandler);
        defaultStyleButton.addFocusListener(focusHandler);
        alternateStyleButton.addFocusListener(focusHandler);
        standardButton.addFocusListener(focusHandler);
        sizeCheckBox.addFocusListener(focusHandler);
        sizeCharBox.addFocusListener(focusHandler);
        sizeCountBox.addFocusListener(focusHandler);
    }

    private JPanel createRangePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        Border panelBorder = this.border;
        String panelTitle = STRINGS[31];
        panel.setBorder(new TitledBorder(panelBorder, panelTitle));
        GridBagConstraints constraints = createConstraints();
        // The radio buttons sit 20 pixels in; insets.left later grows by 25 to 45, so the custom
        // row sits indented further below them.
        constraints.insets.left = 20;
        constraints.insets.top = 0;
        constraints.insets.bottom = 0;
        panel.add(standardButton, constraints);
        panel.add(customButton, constraints);
        JPanel customPanel = new JPanel(new GridBagLayout());
        GridBagConstraints customConstraints = createConstraints();
        // gridx RELATIVE on row 0 puts the label, box and suffix side by side. Only the suffix
        // label gets weightx 1 and HORIZONTAL fill, so it takes the extra width while the label
        // and box keep their preferred sizes at the left (anchor 17 is WEST).
        customConstraints.gridx = -1;
        customConstraints.gridy = 0;
        customConstraints.insets = (new Insets(0, 0, 0, 0));
        customConstraints.anchor = 17;
        customConstraints.fill = 0;
        customConstraints.weightx = 0.0;
        // customLabel and customSuffixLabel are created here rather than in createControls, so
        // updateTooltips must not run before this method.
        customLabel = new JLabel(STRINGS[35]);
        customPanel.add(customLabel, customConstraints);
        customPanel.add(customCharBox, customConstraints);
        customConstraints.fill = 2;
        customConstraints.weightx = 1.0;
        customSuffixLabel = new JLabel(STRINGS[11]);
        customPanel.add(customSuffixLabel, customConstraints);
        constraints.insets.left += 25;
        panel.add(customPanel, constraints);
        return panel;
    }

    private JPanel createFramePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        Border panelBorder = this.border;
        String panelTitle = STRINGS[33];
        panel.setBorder(new TitledBorder(panelBorder, panelTitle));
        // Builds two rows, one per mode, each with a text label, mode box, value label and value
        // field, then a third row holding the option check panel.
        GridBagConstraints constraints = createConstraints();
        constraints.insets.top = 0;
        constraints.insets.bottom = 0;
        // The text label starts 20 pixels in; the controls after it are 2 pixels apart.
        constraints.insets.left = 20;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.anchor = 17;
        panel.add(new JLabel(STRINGS[2]), constraints);
        constraints.gridx += 1;
        constraints.insets.left = 2;
        panel.add(firstModeBox, constraints);
        constraints.gridx += 1;
        panel.add(firstValueLabel, constraints);
        constraints.gridx += 1;
        panel.add(firstValueField, constraints);
        constraints.weightx = 1.0;
        constraints.fill = 2;
        panel.add(new JLabel(""), constraints);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 20;
        panel.add(new JLabel(STRINGS[39]), constraints);
        constraints.gridx += 1;
        constraints.insets.left = 2;
        panel.add(secondModeBox, constraints);
        constraints.gridx += 1;
        panel.add(secondValueLabel, constraints);
        constraints.gridx += 1;
        panel.add(secondValueField, constraints);
        constraints.weightx = 1.0;
        constraints.fill = 2;
        panel.add(new JLabel(""), constraints);
        // The check panel spans four columns with a 15-pixel left inset.
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.gridwidth = 4;
        constraints.fill = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 15;
        panel.add(createCheckPanel(), constraints);
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.insets.left = 0;
        JLabel filler = new JLabel("");
        panel.add(filler, constraints);
        return panel;
    }

    private JPanel createCheckPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Places the option check box and its combo box side by side with a 2-pixel gap; the
        // trailing filler takes the remaining width.
        GridBagConstraints constraints = createConstraints();
        constraints.insets = (new Insets(0, 0, 0, 0));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.anchor = 17;
        panel.add(optionCheckBox, constraints);
        constraints.gridx += 1;
        constraints.insets.left = 2;
        panel.add(optionBox, constraints);
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.insets.left = 0;
        panel.add(new JLabel(""), constraints);
        return panel;
    }

    private JPanel createSizePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        Border panelBorder = this.border;
        String panelTitle = STRINGS[9];
        panel.setBorder(new TitledBorder(panelBorder, panelTitle));
        GridBagConstraints constraints = createConstraints();
        constraints.insets.top = 0;
        constraints.insets.bottom = 0;
        constraints.insets.left = 20;
        // One row in this order: check box (20 pixels in), count box, text label, character box,
        // then a filler that takes the remaining width.
        constraints.gridx = -1;
        constraints.gridy = 0;
        constraints.fill = 0;
        constraints.weightx = 0.0;
        constraints.anchor = 17;
        JLabel charLabel = new JLabel(STRINGS[14]);
        panel.add(sizeCheckBox, constraints);
        constraints.insets.left = 0;
        panel.add(sizeCountBox, constraints);
        panel.add(charLabel, constraints);
        panel.add(sizeCharBox, constraints);
        constraints.fill = 2;
        constraints.weightx = 1.0;
        JLabel filler = new JLabel("");
        panel.add(filler, constraints);
        return panel;
    }

    private JPanel createRadioPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = createConstraints();
        // One row of a text label followed by the two choice buttons; the filler at the end keeps
        // them packed to the left.
        constraints.gridx = -1;
        constraints.gridy = 0;
        constraints.insets.left = 0;
        constraints.insets.bottom = 0;
        constraints.anchor = 17;
        constraints.weightx = 0.0;
        JLabel label = new JLabel(STRINGS[20]);
        panel.add(label, constraints);
        constraints.insets.right = 0;
        constraints.gridwidth = 1;
        constraints.fill = 0;
        panel.add(firstChoiceButton, constraints);
        constraints.insets.left = 0;
        panel.add(secondChoiceButton, constraints);
        constraints.weightx = 1.0;
        constraints.fill = 2;
        JLabel filler = new JLabel("");
        panel.add(filler, constraints);
        return panel;
    }

    private JPanel createTopPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        Border panelBorder = this.border;
        String panelTitle = STRINGS[37];
        panel.setBorder(new TitledBorder(panelBorder, panelTitle));
        String tooltip = STRINGS[5];
        panel.setToolTipText(tooltip);
        GridBagConstraints constraints = createConstraints();
        constraints.gridx = 0;
        constraints.gridy = -1;
        // gridwidth 0 is REMAINDER, so each child takes a full row, and gridy RELATIVE stacks the
        // rows. The bottom inset is 8 under the radio row, 0 under the label and 2 under the
        // sub-panel.
        constraints.gridwidth = 0;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = 2;
        constraints.anchor = 18;
        constraints.insets = (new Insets(0, 20, 8, 15));
        JPanel radioPanel = createRadioPanel();
        panel.add(radioPanel, constraints);
        JLabel label = new JLabel(STRINGS[25]);
        constraints.insets.bottom = 0;
        panel.add(label, constraints);
        JPanel subPanel = createSubPanel();
        constraints.insets.bottom = 2;
        panel.add(subPanel, constraints);
        return panel;
    }

    private JPanel createSubPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        String lowerText = STRINGS[36];
        JLabel lowerLabel = new JLabel(lowerText);
        GridBagConstraints constraints = createConstraints();
        // One row: lower label and box, then upper label and box, with 20 pixels before each label
        // and 2 before each box.
        constraints.insets = (new Insets(0, 20, 0, 0));
        constraints.gridwidth = 1;
        constraints.gridx = -1;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.anchor = 17;
        panel.add(lowerLabel, constraints);
        constraints.weighty = 0.0;
        constraints.insets.left = 2;
        panel.add(lowerBox, constraints);
        String upperText = STRINGS[12];
        JLabel upperLabel = new JLabel(upperText);
        constraints.insets.left = 20;
        panel.add(upperLabel, constraints);
        constraints.insets.left = 2;
        panel.add(upperBox, constraints);
        constraints.weightx = 1.0;
        constraints.fill = 2;
        JLabel filler = new JLabel("");
        panel.add(filler, constraints);
        return panel;
    }

    private JPanel createBottomPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        Border panelBorder = border;
        String panelTitle = STRINGS[29];
        panel.setBorder(new TitledBorder(panelBorder, panelTitle));
        // Both style buttons share one Insets with a 20-pixel left margin; the two calls differ
        // only in the fourth argument, 0 and then 1.
        Insets insets = new Insets(0, 20, 0, 0);
        LayoutHelper.addComponent(panel, defaultStyleButton, 0, 0, 1, 1, 1, 1, 2, 18, insets);
        LayoutHelper.addComponent(panel, alternateStyleButton, 0, 1, 1, 1, 1, 1, 2, 18, insets);
        return panel;
    }


    @Override
    protected void createContent() {
        // Called from the constructor before addListeners, which turns these values into control
        // selections.
        firstMode = Settings.getFirstMode();
        secondMode = Settings.getSecondMode();
        firstValue = Settings.getFirstValue();
        secondValue = Settings.getSecondValue();
        optionEnabled = Settings.isOptionEnabled();
        optionFirst = Settings.isOptionFirst();
        secondChoice = Settings.isSecondChoice();
        alternateStyle = Settings.isAlternateStyle();
        lowerValue = Settings.getLowerValue();
        upperValue = Settings.getUpperValue();
        standard = Settings.isStandard();
        // Concatenating with "" turns the stored char into a one-character string that can match a
        // combo item.
        customChar = "" + Settings.getCustomChar();
        sizeEnabled = Settings.isSizeEnabled();
        sizeCount = Settings.getSizeCount();
        sizeChar = "" + Settings.getSizeChar();
    }


    @Override
    protected void addListeners() {
        // Each stored mode must be within 0..3, because modeNames has four entries and
        // setSelectedIndex throws IllegalArgumentException outside that range.
        firstModeBox.setSelectedIndex(firstMode);
        secondModeBox.setSelectedIndex(secondMode);
        boolean notDebug = BasePanel.isNotDebug();
        // Both value fields get their stored number even when they will be hidden, so it shows if
        // the user later picks the fourth mode.
        firstValueField.setFloatValue(new Float(firstValue));
        secondValueField.setFloatValue(new Float(secondValue));
        // Must follow the two setSelectedIndex calls, because visibility depends on the selected
        // mode index.
        updateRangeVisibility();
        optionCheckBox.setSelected(optionEnabled);
        if (optionFirst) {
            optionBox.setSelectedIndex(0);
            if (notDebug) {
                optionBox.setSelectedIndex(1);
            }
        } else {
            optionBox.setSelectedIndex(1);
        }
        // Called after the option check box is set, because the option box's enabled state follows
        // it.
        updateEnableModeEnabled();
        if (secondChoice) {
            secondChoiceButton.setSelected(true);
            if (notDebug) {
                firstChoiceButton.setSelected(true);
            }
        } else {
            firstChoiceButton.setSelected(true);
        }
        if (alternateStyle) {
            alternateStyleButton.setSelected(true);
            if (notDebug) {
                defaultStyleButton.setSelected(true);
            }
        } else {
            defaultStyleButton.setSelected(true);
        }
        // For a non-editable box, setSelectedItem with a value that is not in the list leaves the
        // current selection unchanged; for a fresh box that is the first item.
        lowerBox.setSelectedItem(new Integer(lowerValue));
        upperBox.setSelectedItem(new Integer(upperValue));
        standardButton.setSelected(standard);
        customButton.setSelected(!standard);
        customCharBox.setSelectedItem(customChar);
        // Runs after the standard and custom buttons are set, because it reads customButton.
        updateTooltips();
        sizeCheckBox.setSelected(sizeEnabled);
        sizeCharBox.setSelectedItem(sizeChar);
        sizeCountBox.setSelectedItem(new Integer(sizeCount));
        // Runs last so the count and character boxes follow the size check box state just set.
        updateSizeEnabled();
    }


    @Override
    public void load() {
        // Takes a snapshot of all controls before any cached field is overwritten, so the
        // comparisons below still see the old values.
        int newFirstMode = firstModeBox.getSelectedIndex();
        int newSecondMode = secondModeBox.getSelectedIndex();
        boolean newSecondChoice = secondChoiceButton.isSelected();
        int newLowerValue = ((Integer) lowerBox.getSelectedItem()).intValue();
        int newUpperValue = ((Integer) upperBox.getSelectedItem()).intValue();
        boolean newStandard = standardButton.isSelected();
        // A value field is read only when it is both visible and enabled; otherwise the cached
        // value is kept. For example, with mode index 0 the first field is hidden and firstValue
        // reaches Settings unchanged.
        float newFirstValue = firstValue;
        float newSecondValue = secondValue;
        if (firstValueField.isVisible() && firstValueField.isEnabled()) {
            newFirstValue = firstValueField.getFloatValue();
        }
        if (secondValueField.isVisible() && secondValueField.isEnabled()) {
            newSecondValue = secondValueField.getFloatValue();
        }
        boolean newOptionEnabled = optionCheckBox.isSelected();
        boolean newOptionFirst = (optionBox.getSelectedIndex() == 0);
        boolean standardChanged = (newStandard != standard);
        // True if any mode, choice, bound, value or option differs; the float values are compared
        // with exact ==.
        boolean settingsChanged = !(newFirstMode == firstMode &&
                newSecondMode == secondMode && newSecondChoice == secondChoice && newLowerValue == lowerValue && newUpperValue == upperValue &&
                newFirstValue == firstValue && newSecondValue == secondValue && newOptionEnabled == optionEnabled && newOptionFirst == optionFirst);
        boolean newSizeEnabled = sizeCheckBox.isSelected();
        int newSizeCount = ((Integer) sizeCountBox.getSelectedItem()).intValue();
        String newSizeChar = (String) sizeCharBox.getSelectedItem();
        // When size stays disabled, count and character differences are ignored. For example,
        // enabled false both times with the count going from 2 to 10 gives false; enabled true
        // both times with the same change gives true; toggling enabled always gives true.
        boolean sizeChanged = !(newSizeEnabled == sizeEnabled && (!newSizeEnabled || (
                newSizeCount == sizeCount && newSizeChar.equals(sizeChar))));
        firstMode = newFirstMode;
        secondMode = newSecondMode;
        optionEnabled = newOptionEnabled;
        optionFirst = newOptionFirst;
        secondChoice = newSecondChoice;
        alternateStyle = alternateStyleButton.isSelected();
        lowerValue = newLowerValue;
        upperValue = newUpperValue;
        standard = newStandard;
        sizeEnabled = newSizeEnabled;
        sizeCount = newSizeCount;
        sizeChar = newSizeChar;
        Settings.setFirstMode(firstMode);
        Settings.setSecondMode(secondMode);
        if (firstValueField.isEnabled()) {
            firstValue = newFirstValue;
        }
        if (secondValueField.isEnabled()) {
            secondValue = newSecondValue;
        }
        Settings.setFirstValue(firstValue);
        Settings.setSecondValue(secondValue);
        Settings.setOptionEnabled(optionEnabled);
        Settings.setOptionFirst(optionFirst);
        Settings.setSecondChoice(secondChoice);
        Settings.setUpperValue(upperValue);
        Settings.setLowerValue(lowerValue);
        Settings.setAlternateStyle(alternateStyle);
        Settings.setStandard(standard);
        // A change of the custom character also counts as a settings change.
        String newCustomChar = (String) customCharBox.getSelectedItem();
        if (!customChar.equals(newCustomChar)) {
            settingsChanged = true;
            customChar = newCustomChar;
            // the hidden choices are empty: an empty one leaves the stored char
            if (!customChar.isEmpty())
                Settings.setCustomChar(customChar.charAt(0));
        }
        Settings.setSizeEnabled(sizeEnabled);
        Settings.setSizeCount(sizeCount);
        if (!sizeChar.isEmpty())
            Settings.setSizeChar(sizeChar.charAt(0));
        // The notification and view refresh happen only when at least one of the three flags is
        // set.
        if (settingsChanged || standardChanged || sizeChanged) {
            Settings.notifyChange(111);
            AppRuntime.refreshView();
        }
    }


    @Override
    public void save() throws CleanupException {
        // Uses the same visible-and-enabled test as load, so only fields whose values load would
        // read get initialized.
        try {
            if (firstValueField.isVisible() && firstValueField.isEnabled()) {
                firstValueField.initialize();
            }
            if (secondValueField.isVisible() && secondValueField.isEnabled()) {
                secondValueField.initialize();
            }
        } catch (CauseException e) {
            // Any CauseException from initialize is rethrown as a CleanupException built from the
            // result of its getFocusAware.
            throw new CleanupException(e.getFocusAware());
        }
    }


    /**
     * Sets the label, suffix label and character box enabled only while the custom button is
     * selected, and sets their tooltips from entries 7 and 17. The update methods are not private,
     * so other classes in the package can call them.
     */
    final void updateTooltips() {
        boolean custom = customButton.isSelected();
        boolean debug = BasePanel.isDebug();
        customLabel.setEnabled(custom);
        customSuffixLabel.setEnabled(custom);
        customCharBox.setEnabled(custom);
        if (custom) {
            customLabel.setToolTipText(STRINGS[7]);
            customSuffixLabel.setToolTipText(STRINGS[7]);
            customCharBox.setToolTipText(STRINGS[7]);
            if (debug) {
                return;
            }
        }
        customLabel.setToolTipText(STRINGS[17]);
        customSuffixLabel.setToolTipText(STRINGS[17]);
        customCharBox.setToolTipText(STRINGS[17]);
    }


    /**
     * The count and character boxes follow the check box. load still reads them when they are
     * disabled, but sizeChanged ignores them in that case.
     */
    final void updateSizeEnabled() {
        boolean enabled = sizeCheckBox.isSelected();
        sizeCharBox.setEnabled(enabled);
        sizeCountBox.setEnabled(enabled);
    }


    /**
     * Only the enabled state changes; load still reads the option box's selection whether or not
     * it is enabled.
     */
    final void updateEnableModeEnabled() {
        boolean enabled = optionCheckBox.isSelected();
        optionBox.setEnabled(enabled);
    }


    /**
     * Index 3 both enables and shows a value field. load and save require both states, so both are
     * set together here from the same test.
     */
    final void updateRangeVisibility() {
        boolean firstCustom = (firstModeBox.getSelectedIndex() == 3);
        firstValueLabel.setEnabled(firstCustom);
        firstValueField.setEnabled(firstCustom);
        boolean secondCustom = (secondModeBox.getSelectedIndex() == 3);
        secondValueLabel.setEnabled(secondCustom);
        secondValueField.setEnabled(secondCustom);
        firstValueLabel.setVisible(firstCustom);
        firstValueField.setVisible(firstCustom);
        secondValueLabel.setVisible(secondCustom);
        secondValueField.setVisible(secondCustom);
    }
}
