/*
 * Builds a Swing options panel from radio buttons, checkboxes, numeric ValueFields and a combo
 * box, and moves option values between the Settings store and those controls. The constructor
 * builds the controls first. It then has createContent copy every Settings value into the saved*
 * fields, and has addListeners push those fields into the controls and set which controls are
 * enabled. load reads the controls back into the saved* fields and writes each one to Settings.
 * save calls initialize on every ValueField and rethrows a CauseException as a CleanupException.
 * Labels, titles and combo items are taken from a static string table that is built once when the
 * class loads.
 */
package seq;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Subclass of BasePanel that uses the inherited border, focusHandler, title and subtitle fields
 * and overrides createContent, addListeners, load and save.
 */
public class SequenceOptionsPanel extends BasePanel
{
    /**
     * Controls are package-private, so other classes in package seq, such as the OptionListener
     * given this panel, can reach them; primaryRadio and secondaryRadio share one ButtonGroup.
     */
    JRadioButton primaryRadio;
    ValueField primaryField;
    JRadioButton secondaryRadio;
    /**
     * Built by buildGroupPanel; primaryPanel holds the primaryCheck and secondaryCheck fields, and
     * secondaryPanel holds the thirdCheck and thirdEnabledCheck fields.
     */
    JPanel primaryPanel;
    JCheckBox primaryCheck;
    ValueField primaryRatioField;
    ValueField primaryCountField;
    JCheckBox secondaryCheck;
    ValueField secondaryField1;
    ValueField secondaryField2;
    ValueField secondaryField3;
    JPanel secondaryPanel;
    JCheckBox thirdCheck;
    ValueField thirdRatioField;
    ValueField thirdCountField;
    JCheckBox thirdEnabledCheck;
    ValueField thirdField1;
    ValueField thirdField2;
    ValueField thirdField3;
    JPanel tertiaryPanel;
    JCheckBox fourthCheck;
    ValueField fourthField;
    JCheckBox fifthCheck;
    JComboBox choiceCombo;
    ValueField choiceField;
    /**
     * Snapshot of every option: createContent fills it from Settings, addListeners copies it into
     * the controls, and load refills it from the controls before writing it to Settings.
     */
    private float savedScale;
    private float savedRatio;
    private int savedCount;
    private int savedField1;
    private int savedField2;
    private int savedField3;
    private boolean savedPrimaryFlag;
    private boolean savedSecondaryFlag;
    private float savedThirdRatio;
    private int savedThirdCount;
    private int savedThirdField1;
    private int savedThirdField2;
    private int savedThirdField3;
    private boolean savedThirdFlag;
    private boolean savedThirdEnabled;
    private boolean savedFourthFlag;
    private int savedFourthField;
    private boolean savedFifthFlag;
    /**
     * Always one of the three String objects placed in choiceCombo, because load compares it to
     * the table entries with ==.
     */
    private String savedChoice;
    private int savedChoiceField;
    /**
     * True when primaryRadio is selected; addListeners and load use it to restore or record the
     * radio choice.
     */
    private boolean savedPrimaryMode;
    /**
     * Same values as the literal bounds 0.0f, 1.0f and 1 that buildControls passes to the ratio
     * and count ValueFields.
     */
    private final float minRatio = 0.0f;
    private final float maxRatio = 1.0f;
    private final int minCount = 1;
    /**
     * Set from Settings in the constructor before buildControls runs, because buildControls passes
     * these values to the ValueField constructors next to a lower value of 1; defaultField2 comes
     * from getCountMax and defaultField3 from getField2Max.
     */
    private int defaultFourthField;
    private final int defaultCount = 1;
    private int defaultField1;
    private final int defaultCountTwo = 1;
    private int defaultField2;
    private final int defaultCountThree = 1;
    private int defaultField3;
    private final int maxValue20 = 20;
    private final int maxValue30 = 30;
    private final int maxValue40 = 40;
    private final String choiceFirstText;
    private final String choiceSecondText;
    private final String choiceThirdText;
    private final String primaryGroupTitle;
    private final String ratioCheckText;
    private final String countCheckText;
    private final String secondaryGroupTitle;
    private final String fourthCheckText;
    private final String primaryRadioText;
    private final String secondaryRadioText;
    private final String fifthCheckText;
    private final String choiceGroupTitle;
    private final String field2Hint;
    private final String field1Hint;
    private final String secondaryGroupTooltip;
    private final String ratioHint;
    private final String primaryGroupTooltip;
    private final String fourthFieldHint;
    private final String countHint;
    private final String scaleHint;
    private final String field2Label;
    private final String countLabel;
    private final String ratioLabel;
    private final String scaleLabel;
    private final String field1Label;
    private final String fourthFieldLabel;
    private final String titleText;
    private final String subtitleText;
    /**
     * One OptionListener built with this panel and registered on both radios and on the five
     * checkboxes that have action listeners.
     */
    private OptionListener actionHandler;
    private final String contentTitle;
    private final String contentTooltip;
    /**
     * Set once by the static initializer; only when the whole table is decoded does it get
     * assigned, so instance code always sees the finished array.
     */
    private static final String[] strings;

    /**
     * The order of steps matters: the Settings maxima are read before buildControls uses them,
     * buildControls creates the controls that addListeners later writes into, and createContent
     * must run before addListeners so the saved* values exist when they are applied.
     */
    public SequenceOptionsPanel() {
        this.choiceFirstText = strings[11];
        this.choiceSecondText = strings[4];
        this.choiceThirdText = strings[5];
        this.primaryGroupTitle = strings[21];
        this.ratioCheckText = strings[7];
        this.countCheckText = strings[2];
        this.secondaryGroupTitle = strings[28];
        this.fourthCheckText = strings[0];
        this.primaryRadioText = strings[15];
        this.secondaryRadioText = strings[33];
        this.fifthCheckText = strings[1];
        this.choiceGroupTitle = strings[24];
        this.field2Hint = strings[22];
        this.field1Hint = strings[26];
        this.secondaryGroupTooltip = strings[19];
        this.ratioHint = strings[8];
        this.primaryGroupTooltip = strings[30];
        this.fourthFieldHint = strings[23];
        this.countHint = strings[14];
        this.scaleHint = strings[27];
        this.field2Label = strings[3];
        this.countLabel = strings[17];
        this.ratioLabel = strings[18];
        this.scaleLabel = strings[18];
        this.field1Label = strings[9];
        this.fourthFieldLabel = strings[10];
        this.titleText = strings[6];
        this.subtitleText = strings[29];
        // Must exist before buildControls, which registers this handler on the buttons as it
        // creates them.
        this.actionHandler = new OptionListener(this);
        this.contentTitle = strings[20];
        this.contentTooltip = strings[34];
        // title and subtitle are inherited from BasePanel and receive the same table entries as
        // titleText and subtitleText.
        this.title = strings[6];
        this.subtitle = strings[29];
        this.defaultFourthField = Settings.getFourthFieldMax();
        this.defaultField1 = Settings.getField1Max();
        this.defaultField2 = Settings.getCountMax();
        this.defaultField3 = Settings.getField2Max();
        this.buildControls();
        this.createContent();
        // The outer panel stacks the primaryRadio line, secondaryRadio and the three sub-panels
        // inside one titled, tooltipped GridBagLayout panel added to this panel.
        final JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setBorder(new TitledBorder(this.border, strings[20]));
        contentPanel.setToolTipText(strings[34]);
        LayoutUtil.addComponent(this, contentPanel, 0, 0, 1, 1, 1, 1, 2, 18);
        // The one Insets instance is changed between calls rather than recreated, so each
        // addComponent call gets the values set just above it.
        final Insets insets = new Insets(3, 10, 0, 1);
        LayoutUtil.addComponent(contentPanel, this.primaryRadio, 0, 0, 2, 1, 0, 1, 2, 17, insets);
        insets.left = 5;
        LayoutUtil.addComponent(contentPanel, this.primaryField, 2, 0, 1, 1, 1, 1, 0, 17, insets);
        insets.left = 10;
        insets.top = 1;
        LayoutUtil.addComponent(contentPanel, this.secondaryRadio, 0, 1, 3, 1, 0, 1, 2, 17, insets);
        LayoutUtil.addComponent(contentPanel, this.primaryPanel, 0, 2, 3, 1, 1, 1, 2, 18);
        LayoutUtil.addComponent(contentPanel, this.secondaryPanel, 0, 3, 3, 1, 1, 1, 2, 18);
        LayoutUtil.addComponent(contentPanel, this.tertiaryPanel, 0, 4, 3, 1, 1, 1, 2, 18);
        this.addListeners();
        this.setLabel(strings[25]);
    }
    
    /**
     * Places fourthCheck with fourthField, fifthCheck with choiceField, and the combo below them;
     * the same table text strings[32] follows both fourthField and the combo.
     */
    private JPanel buildChoicePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(this.border, strings[24]));
        final Insets insets = new Insets(3, 20, 0, 0);
        LayoutUtil.addComponent(panel, this.fourthCheck, 0, 0, 2, 1, 0, 1, 0, 17, insets);
        insets.top = 3;
        insets.left = 0;
        LayoutUtil.addComponent(panel, this.fourthField, 2, 0, 1, 1, 0, 1, 0, 17, insets);
        insets.left = 0;
        LayoutUtil.addComponent(panel, new JLabel(strings[32]), 3, 0, 1, 1, 1, 1, 0, 17, insets);
        insets.left = 20;
        LayoutUtil.addComponent(panel, this.fifthCheck, 0, 1, 2, 1, 0, 1, 0, 17, insets);
        insets.left = 0;
        LayoutUtil.addComponent(panel, this.choiceField, 2, 1, 1, 1, 0, 1, 0, 17, insets);
        insets.left = 40;
        LayoutUtil.addComponent(panel, this.choiceCombo, 0, 2, 1, 1, 0, 1, 0, 17, insets);
        LayoutUtil.addComponent(panel, new JLabel(strings[32]), 1, 2, 1, 1, 0, 1, 0, 17);
        return panel;
    }
    
    /**
     * Shared builder for the two checkbox groups: checkBox goes with valueField and valueField2,
     * checkBox2 goes with valueField3, and valueField4 and valueField5 sit on a labelled line of
     * their own. In primaryPanel, secondaryCheck's three fields are therefore split across two
     * lines.
     */
    private JPanel buildGroupPanel(final String title, final String tooltipText, final JCheckBox checkBox, final ValueField valueField, final ValueField valueField2, final JCheckBox checkBox2, final ValueField valueField3, final ValueField valueField4, final ValueField valueField5) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(this.border, title));
        panel.setToolTipText(tooltipText);
        final Insets insets = new Insets(1, 5, 1, 5);
        LayoutUtil.addComponent(panel, checkBox, 0, 0, 1, 1, 0, 1, 0, 17, insets);
        LayoutUtil.addComponent(panel, valueField, 1, 0, 1, 1, 0, 1, 0, 17, insets);
        LayoutUtil.addComponent(panel, new JLabel(strings[13]), 2, 0, 1, 1, 0, 1, 0, 17, insets);
        LayoutUtil.addComponent(panel, valueField2, 3, 0, 1, 1, 0, 1, 0, 17, insets);
        LayoutUtil.addComponent(panel, new JLabel(strings[31]), 4, 0, 1, 1, 1, 1, 0, 17, insets);
        LayoutUtil.addComponent(panel, checkBox2, 0, 1, 1, 1, 0, 1, 0, 17, insets);
        LayoutUtil.addComponent(panel, valueField3, 1, 1, 1, 1, 0, 1, 0, 17, insets);
        LayoutUtil.addComponent(panel, new JLabel(strings[12]), 2, 1, 3, 1, 1, 1, 0, 17, insets);
        LayoutUtil.addComponent(panel, new JLabel(strings[16]), 0, 2, 1, 1, 0, 1, 0, 13, insets);
        LayoutUtil.addComponent(panel, valueField4, 1, 2, 1, 1, 0, 1, 0, 17, insets);
        LayoutUtil.addComponent(panel, new JLabel(strings[13]), 2, 2, 1, 1, 0, 1, 0, 17, insets);
        LayoutUtil.addComponent(panel, valueField5, 3, 2, 1, 1, 0, 1, 0, 17, insets);
        LayoutUtil.addComponent(panel, new JLabel(strings[31]), 4, 2, 1, 1, 1, 1, 0, 17, insets);
        return panel;
    }
    
    /**
     * Creates every control, wires the action and focus handlers, and then builds the three
     * sub-panels last, since the builders take the controls that already exist.
     */
    private void buildControls() {
        this.primaryRadio = new JRadioButton(strings[15]);
        this.primaryRadio.addActionListener(this.actionHandler);
        // primaryField is the only ValueField that never receives focusHandler below.
        this.primaryField = new ValueField(this, 0.0f, 1.0f, 4, strings[18], strings[27], null, null);
        this.secondaryRadio = new JRadioButton(strings[33]);
        this.secondaryRadio.addActionListener(this.actionHandler);
        // The group makes the two radios mutually exclusive, so selecting one deselects the other.
        final ButtonGroup group = new ButtonGroup();
        group.add(this.primaryRadio);
        group.add(this.secondaryRadio);
        this.primaryCheck = new JCheckBox(strings[7]);
        this.primaryCheck.addActionListener(this.actionHandler);
        this.primaryRatioField = new ValueField(this, 0.0f, 1.0f, 4, strings[18], strings[8], null, null);
        // Count fields take 1 and defaultField2 (the Settings count maximum), while the ratio
        // fields take 0.0f and 1.0f.
        this.primaryCountField = new ValueField(this, 1, this.defaultField2, 4, strings[17], strings[14], null, null);
        this.secondaryCheck = new JCheckBox(strings[2]);
        this.secondaryCheck.addActionListener(this.actionHandler);
        this.secondaryField3 = new ValueField(this, 1, this.defaultField2, 4, strings[17], strings[14], null, null);
        this.secondaryField1 = new ValueField(this, 1, this.defaultField1, 4, strings[9], strings[26], null, null);
        this.secondaryField2 = new ValueField(this, 1, this.defaultField3, 4, strings[3], strings[22], null, null);
        this.thirdCheck = new JCheckBox(strings[7]);
        this.thirdCheck.addActionListener(this.actionHandler);
        this.thirdRatioField = new ValueField(this, 0.0f, 1.0f, 4, strings[18], strings[8], null, null);
        this.thirdCountField = new ValueField(this, 1, this.defaultField2, 4, strings[17], strings[14], null, null);
        this.thirdEnabledCheck = new JCheckBox(strings[2]);
        this.thirdEnabledCheck.addActionListener(this.actionHandler);
        this.thirdField3 = new ValueField(this, 1, this.defaultField2, 4, strings[17], strings[14], null, null);
        this.thirdField1 = new ValueField(this, 1, this.defaultField1, 4, strings[9], strings[26], null, null);
        this.thirdField2 = new ValueField(this, 1, this.defaultField3, 4, strings[3], strings[22], null, null);
        this.fourthCheck = new JCheckBox(strings[0]);
        this.fourthCheck.addActionListener(this.actionHandler);
        this.fourthField = new ValueField(this, 1, this.defaultFourthField, 4, strings[10], strings[23], null, null);
        // Combo order is strings[11], strings[4], strings[5]; these same objects are the ones load
        // compares by identity.
        final Vector items = new Vector();
        items.add(strings[11]);
        items.add(strings[4]);
        items.add(strings[5]);
        this.fifthCheck = new JCheckBox(strings[1]);
        this.choiceCombo = new JComboBox(items);
        // choiceField is built with exactly the same bound and texts as fourthField.
        this.choiceField = new ValueField(this, 1, this.defaultFourthField, 4, strings[10], strings[23], null, null);
        this.secondaryRadio.addFocusListener(this.focusHandler);
        this.primaryRadio.addFocusListener(this.focusHandler);
        this.fourthCheck.addFocusListener(this.focusHandler);
        this.primaryCheck.addFocusListener(this.focusHandler);
        this.secondaryCheck.addFocusListener(this.focusHandler);
        this.thirdCheck.addFocusListener(this.focusHandler);
        this.thirdEnabledCheck.addFocusListener(this.focusHandler);
        this.primaryRatioField.addFocusListener2(this.focusHandler);
        this.primaryCountField.addFocusListener2(this.focusHandler);
        this.secondaryField1.addFocusListener2(this.focusHandler);
        this.secondaryField2.addFocusListener2(this.focusHandler);
        this.secondaryField3.addFocusListener2(this.focusHandler);
        this.thirdRatioField.addFocusListener2(this.focusHandler);
        this.thirdCountField.addFocusListener2(this.focusHandler);
        this.thirdField1.addFocusListener2(this.focusHandler);
        this.thirdField2.addFocusListener2(this.focusHandler);
        this.thirdField3.addFocusListener2(this.focusHandler);
        this.fourthField.addFocusListener2(this.focusHandler);
        this.fifthCheck.addFocusListener(this.focusHandler);
        this.choiceCombo.addFocusListener(this.focusHandler);
        this.choiceField.addFocusListener2(this.focusHandler);
        // Argument order follows buildGroupPanel's parameters: secondaryField1, secondaryField2
        // and secondaryField3 fill valueField3, valueField4 and valueField5.
        this.primaryPanel = this.buildGroupPanel(strings[21], strings[30], this.primaryCheck, this.primaryRatioField, this.primaryCountField, this.secondaryCheck, this.secondaryField1, this.secondaryField2, this.secondaryField3);
        this.secondaryPanel = this.buildGroupPanel(strings[28], strings[19], this.thirdCheck, this.thirdRatioField, this.thirdCountField, this.thirdEnabledCheck, this.thirdField1, this.thirdField2, this.thirdField3);
        this.tertiaryPanel = this.buildChoicePanel();
    }
    
    /**
     * Reads every option from Settings into the saved* fields without touching any control;
     * addListeners applies them afterwards.
     */
    @Override
    protected void createContent() {
        this.savedScale = Settings.getScale();
        this.savedRatio = Settings.getPrimaryRatio();
        this.savedCount = Settings.getPrimaryCount();
        this.savedField1 = Settings.getSecondaryField1();
        this.savedField2 = Settings.getSecondaryField2();
        this.savedField3 = Settings.getSecondaryField3();
        this.savedPrimaryFlag = Settings.isPrimaryFlag();
        this.savedSecondaryFlag = Settings.isSecondaryFlag();
        this.savedThirdRatio = Settings.getThirdRatio();
        final boolean debug = BasePanel.isDebug();
        this.savedThirdCount = Settings.getThirdCount();
        this.savedThirdField1 = Settings.getThirdField1();
        this.savedThirdField2 = Settings.getThirdField2();
        this.savedThirdField3 = Settings.getThirdField3();
        this.savedThirdFlag = Settings.isThirdFlag();
        this.savedThirdEnabled = Settings.isThirdEnabled();
        this.savedFourthFlag = Settings.isFourthFlag();
        this.savedFourthField = Settings.getFourthField();
        this.savedFifthFlag = Settings.isFifthFlag();
        final boolean b = debug;
        this.savedChoiceField = Settings.getChoiceField();
        final int choiceValue = Settings.getChoiceValue();
        // When isDebug() is true, a stored 40 selects the third combo entry and returns after
        // reading the mode, 30 selects the second entry, and any other value selects the first.
        if (choiceValue == 40) {
            this.savedChoice = strings[5];
            if (b) {
                this.savedPrimaryMode = Settings.isPrimaryMode();
                return;
            }
        }
        if (choiceValue == 30) {
            this.savedChoice = strings[4];
            if (!b) {
                this.savedChoice = strings[11];
            }
        }
        else {
            this.savedChoice = strings[11];
        }
        this.savedPrimaryMode = Settings.isPrimaryMode();
    }
    
    /**
     * Copies the saved* snapshot into the controls and then sets the enabled state from the radio
     * that ends up selected.
     */
    @Override
    protected void addListeners() {
        this.primaryField.setFloatValue(new Float(this.savedScale));
        this.primaryRatioField.setFloatValue(new Float(this.savedRatio));
        this.primaryCountField.setIntValue(this.savedCount);
        final boolean b = BasePanel.isNotDebug();
        this.secondaryField1.setIntValue(this.savedField1);
        this.secondaryField2.setIntValue(this.savedField2);
        this.secondaryField3.setIntValue(this.savedField3);
        final boolean b2 = b;
        this.primaryCheck.setSelected(this.savedPrimaryFlag);
        this.secondaryCheck.setSelected(this.savedSecondaryFlag);
        this.thirdRatioField.setFloatValue(new Float(this.savedThirdRatio));
        this.thirdCountField.setIntValue(this.savedThirdCount);
        this.thirdField1.setIntValue(this.savedThirdField1);
        this.thirdField2.setIntValue(this.savedThirdField2);
        this.thirdField3.setIntValue(this.savedThirdField3);
        this.thirdCheck.setSelected(this.savedThirdFlag);
        this.thirdEnabledCheck.setSelected(this.savedThirdEnabled);
        this.fourthCheck.setSelected(this.savedFourthFlag);
        this.fourthField.setIntValue(this.savedFourthField);
        this.fifthCheck.setSelected(this.savedFifthFlag);
        // Works as a selection because savedChoice is one of the combo's own item strings.
        this.choiceCombo.setSelectedItem(this.savedChoice);
        this.choiceField.setIntValue(this.savedChoiceField);
        if (this.savedPrimaryMode) {
            this.primaryRadio.setSelected(true);
            if (b2) {
                this.secondaryRadio.setSelected(true);
            }
        }
        else {
            this.secondaryRadio.setSelected(true);
        }
        // Called last, so the enabled state follows the final radio selection rather than an
        // earlier one.
        this.setPrimaryModeEnabled(this.primaryRadio.isSelected());
    }
    
    /**
     * Reads every control into the saved* fields, turns the combo selection into an int, and
     * writes all values to Settings.
     */
    @Override
    public void load() {
        this.savedScale = this.primaryField.getFloatValue();
        final boolean b = BasePanel.isNotDebug();
        this.savedRatio = this.primaryRatioField.getFloatValue();
        this.savedCount = this.primaryCountField.getIntValue();
        this.savedField1 = this.secondaryField1.getIntValue();
        this.savedField2 = this.secondaryField2.getIntValue();
        this.savedField3 = this.secondaryField3.getIntValue();
        this.savedPrimaryFlag = this.primaryCheck.isSelected();
        this.savedSecondaryFlag = this.secondaryCheck.isSelected();
        this.savedThirdRatio = this.thirdRatioField.getFloatValue();
        this.savedThirdCount = this.thirdCountField.getIntValue();
        this.savedThirdField1 = this.thirdField1.getIntValue();
        this.savedThirdField2 = this.thirdField2.getIntValue();
        this.savedThirdField3 = this.thirdField3.getIntValue();
        this.savedThirdFlag = this.thirdCheck.isSelected();
        this.savedThirdEnabled = this.thirdEnabledCheck.isSelected();
        this.savedFourthFlag = this.fourthCheck.isSelected();
        this.savedFourthField = this.fourthField.getIntValue();
        this.savedFifthFlag = this.fifthCheck.isSelected();
        this.savedChoiceField = this.choiceField.getIntValue();
        this.savedChoice = (String)this.choiceCombo.getSelectedItem();
        // Map the selected combo entry to its stored value
        int intValue;
        // When isNotDebug() is false, the first entry gives 20 through the early break, the second
        // gives 30 and the third 40. Those are the values createContent maps back in its isDebug
        // branch; == works here because the combo holds the interned table strings themselves.
        choice: {
            if (this.savedChoice == strings[11]) {
                intValue = 20;
                if (!b) {
                    break choice;
                }
            }
            if (this.savedChoice == strings[4]) {
                intValue = 30;
                if (b) {
                    intValue = 40;
                }
            }
            else {
                intValue = 40;
            }
        }
        // Only primaryRadio is read, since the ButtonGroup leaves at most one radio selected.
        this.savedPrimaryMode = this.primaryRadio.isSelected();
        Settings.setScale(this.savedScale);
        Settings.setPrimaryRatio(this.savedRatio);
        Settings.setPrimaryCount(this.savedCount);
        Settings.setSecondaryField1(this.savedField1);
        Settings.setSecondaryField2(this.savedField2);
        Settings.setSecondaryField3(this.savedField3);
        Settings.setPrimaryFlag(this.savedPrimaryFlag);
        Settings.setSecondaryFlag(this.savedSecondaryFlag);
        Settings.setThirdRatio(this.savedThirdRatio);
        Settings.setThirdCount(this.savedThirdCount);
        Settings.setThirdField1(this.savedThirdField1);
        Settings.setThirdField2(this.savedThirdField2);
        Settings.setThirdField3(this.savedThirdField3);
        Settings.setThirdFlag(this.savedThirdFlag);
        Settings.setThirdEnabled(this.savedThirdEnabled);
        Settings.setFourthFlag(this.savedFourthFlag);
        Settings.setFourthField(this.savedFourthField);
        Settings.setFifthFlag(this.savedFifthFlag);
        Settings.setChoiceValue(intValue);
        Settings.setChoiceField(this.savedChoiceField);
        Settings.setPrimaryMode(this.savedPrimaryMode);
    }
    
    /**
     * Calls initialize on each of the thirteen ValueFields in order; the first CauseException ends
     * the loop early and is rethrown as a CleanupException carrying ex.getFocusAware().
     */
    @Override
    public void save() throws CleanupException {
        try {
            this.primaryField.initialize();
            this.primaryRatioField.initialize();
            this.primaryCountField.initialize();
            this.secondaryField1.initialize();
            this.secondaryField2.initialize();
            this.secondaryField3.initialize();
            this.thirdRatioField.initialize();
            this.thirdCountField.initialize();
            this.thirdField1.initialize();
            this.thirdField2.initialize();
            this.thirdField3.initialize();
            this.fourthField.initialize();
            this.choiceField.initialize();
        }
        catch (CauseException ex) {
            throw new CleanupException(ex.getFocusAware());
        }
    }
    
    /**
     * Toggles the two fields that setGroupsEnabled ties to primaryCheck.
     */
    final void setPrimaryEnabled(final boolean enabled) {
        this.primaryRatioField.setEnabled(enabled);
        this.primaryCountField.setEnabled(enabled);
    }
    
    /**
     * Toggles the three fields that setGroupsEnabled ties to secondaryCheck.
     */
    final void setSecondaryEnabled(final boolean enabled) {
        this.secondaryField1.setEnabled(enabled);
        this.secondaryField2.setEnabled(enabled);
        this.secondaryField3.setEnabled(enabled);
    }
    
    /**
     * Toggles the ratio and count fields that setGroupsEnabled ties to thirdCheck.
     */
    final void setThirdEnabled(final boolean enabled) {
        this.thirdCountField.setEnabled(enabled);
        this.thirdRatioField.setEnabled(enabled);
    }
    
    /**
     * Toggles the three fields that setGroupsEnabled ties to thirdEnabledCheck.
     */
    final void setTertiaryEnabled(final boolean enabled) {
        this.thirdField1.setEnabled(enabled);
        this.thirdField2.setEnabled(enabled);
        this.thirdField3.setEnabled(enabled);
    }
    
    /**
     * First passes the components of both group panels to setComponentsEnabled. When enabling, it
     * then resets each field set to match its checkbox; this must come after the blanket pass, or
     * that pass would override the checkbox-based state. Example: with primaryCheck unticked, its
     * two fields end up disabled.
     */
    private void setGroupsEnabled(final boolean enabled) {
        this.setComponentsEnabled(this.primaryPanel.getComponents(), enabled);
        this.setComponentsEnabled(this.secondaryPanel.getComponents(), enabled);
        if (enabled) {
            this.setPrimaryEnabled(this.primaryCheck.isSelected());
            this.setSecondaryEnabled(this.secondaryCheck.isSelected());
            this.setThirdEnabled(this.thirdCheck.isSelected());
            this.setTertiaryEnabled(this.thirdEnabledCheck.isSelected());
        }
    }
    
    /**
     * Primary mode and the two group panels are exclusive: true enables primaryField and disables
     * the groups, while false does the reverse; tertiaryPanel is not touched.
     */
    final void setPrimaryModeEnabled(final boolean b) {
        this.primaryField.setEnabled(b);
        this.setGroupsEnabled(!b);
    }
    
    /**
     * Only fourthField changes here; choiceField and choiceCombo keep their state.
     */
    final void setFourthEnabled(final boolean enabled) {
        this.fourthField.setEnabled(enabled);
    }
    
    // Recurses into nested panels; nested panels themselves are left untouched
    private void setComponentsEnabled(final Component[] array, final boolean enabled) {
        final boolean b = BasePanel.isNotDebug();
        for (int i = 0; i < array.length; ++i) {
            final Component component = array[i];
            component.getClass().toString();
            // A component is handled as a panel only when its class is exactly JPanel, because the
            // class strings are compared; a JPanel subclass is treated as a single component.
            if (component.getClass().toString().equals(JPanel.class.toString())) {
                // Recurses into the nested panel's children before handling the panel itself.
                this.setComponentsEnabled(((JPanel)component).getComponents(), enabled);
                if (!b) {
                    continue;
                }
                component.setEnabled(enabled);
                if (b) {
                    return;
                }
                continue;
            }
            else {
                component.setEnabled(enabled);
            }
            if (b) {
                return;
            }
        }
    }
    
    /**
     * Returns a fresh char array that decodeString changes in place; a one-character string first
     * gets an extra XOR with 0x35, and other strings pass through unchanged.
     */
    private static char[] toCharArray(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x35;
        }
        return chars;
    }
    
    /**
     * XORs each char with key ^ mask, where mask cycles through seven fixed values by index modulo
     * 7, so index 0 and index 7 share a mask.
     */
    private static String decodeString(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal decoded texts the same object, which the identity comparisons in
        // load depend on.
        return new String(chars).intern();
    }
    
    // Decodes the string table from its encoded chunks
    static {
        // 35 slots, enough for the highest index the class reads, strings[34].
        final String[] decoded = new String[35];
        int n = 0;
        String s = "";
        int length = "".length();
        // Each chunk's length is stored as the character just before it; j points at that length
        // character and is advanced by one to reach the chunk's start.
        char chunkLength = '\u001f';
        int j = -1;
    // Any slot that is never decoded holds an empty string rather than null.
    java.util.Arrays.fill(decoded, "");
    outer:
        while (true) {
            // The first source is decoded with key 63, restarting the outer loop for each chunk;
            // after its last chunk, the code switches to a second source decoded with key 101 in
            // stage 0.
            int key = 63;
            ++j;
            String substring = length > 0 ? s.substring(j, j + chunkLength) : "";
            int stage = -1;
            while (true) {
                final String value = decodeString(key, toCharArray(substring));
                switch (stage) {
                    case 0: {
                        decoded[n++] = value;
                        // Adding chunkLength moves j onto the next length character; when j
                        // reaches the end, this source is finished.
                        if ((j += chunkLength) < length) {
                            chunkLength = s.charAt(j);
                            break;
                        }
                        // Published only after the last chunk of the second source, so no partly
                        // filled table is ever visible.
                        strings = decoded;
                        break outer;
                    }
                    default: {
                        decoded[n++] = value;
                        if ((j += chunkLength) < length) {
                            chunkLength = s.charAt(j);
                            continue outer;
                        }
                        // Resets the cursor for the second source: chunkLength becomes that
                        // source's first chunk length, and j becomes -1 so the next ++j lands on
                        // 0.
                        s = "";
                        length = "".length();
                        chunkLength = '(';
                        j = -1;
                        break;
                    }
                }
                // Later chunks use key 101 and go through the stage 0 case.
                key = 101;
                ++j;
                substring = length > 0 ? s.substring(j, j + chunkLength) : "";
                stage = 0;
            }
        }
    }
}
