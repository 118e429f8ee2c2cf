package seq;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class DisplayOptionsPanel extends BasePanel {

    private JPanel mainPanel;

    private JCheckBox enableCheckBox;

    private JComboBox maxRowsBox;

    private JRadioButton radioS;

    private JRadioButton radioM;
    private JComboBox typeBox;
    private JComboBox fontSizeBox;
    private JComboBox fontSizeBox2;
    private JComboBox fontSizeBox3;
    private JComboBox fontSizeBox4;
    private JRadioButton radioN;
    private JRadioButton radioP;
    private JRadioButton radioD;
    private JCheckBox hCheckBox;

    private final String titleText;
    private final String subtitleText;
    private final String mainBorderText;
    private final String modeBorderText;
    private final String limitBorderText;
    private final String typeBorderText;
    private final String styleBorderText;
    private final String fontBorderText;
    private final String radioNText;
    private final String radioPText;
    private final String radioDText;
    private final String hCheckBoxText;
    private final String radioSText;
    private final String radioMText;
    private final String horizontalOrderText;
    private final String verticalOrderText;
    private final String groupedOrderText;
    private final String doubleOrderText;
    private final String fontSizeLabelText;
    private final String fontSize2LabelText;
    private final String fontSize3LabelText;
    private final String fontSize4LabelText;
    private final String fontSizeToolTip;
    private final String fontSize3ToolTip;
    private final String fontSize2ToolTip;
    private final String fontSize4ToolTip;

    private int mode;
    private boolean flagSetting;
    private int rowLimit;
    private int typeCode;
    private boolean radioSFlag;
    private boolean hFlag;

    private Integer[] rowChoices;
    private String[] typeChoices;
    private final int maxRows;

    private Font font1;
    private Font font2;
    private Font font3;
    private Font font4;

    private final Integer[] sizeChoices;
    private final Integer[] sizeChoices2;

    // Decodes the encoded string table in two passes with different keys.
    static {
        String[] table = new String[41];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int index = -1;
        java.util.Arrays.fill(table, "");
        outer:
        while (true) {
            int key = 2;
            index++;
            String chunk = length > 0 ? encoded.substring(index, index + chunkLength) : "";
            int pass = -1;
            while (true) {
                String decoded = decodeText(key, toPaddedChars(chunk));
                switch (pass) {
                    case 0: {
                        table[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        stringTable = table;
                        break outer;
                    }
                    default: {
                        table[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u000e';
                        index = -1;
                        break;
                    }
                }
                key = 89;
                index++;
                chunk = length > 0 ? encoded.substring(index, index + chunkLength) : "";
                pass = 0;
            }
        }
    }

    public DisplayOptionsPanel() {
        super();
        titleText = stringTable[5];
        subtitleText = stringTable[24];
        mainBorderText = stringTable[40];
        modeBorderText = stringTable[11];
        limitBorderText = stringTable[7];
        typeBorderText = stringTable[6];
        styleBorderText = stringTable[23];
        fontBorderText = stringTable[35];
        radioNText = stringTable[1];
        radioPText = stringTable[37];
        radioDText = stringTable[20];
        hCheckBoxText = stringTable[2];
        radioSText = stringTable[28];
        radioMText = stringTable[9];
        horizontalOrderText = stringTable[12];
        verticalOrderText = stringTable[0];
        groupedOrderText = stringTable[33];
        doubleOrderText = stringTable[38];
        fontSizeLabelText = stringTable[21];
        fontSize2LabelText = stringTable[29];
        fontSize3LabelText = stringTable[39];
        fontSize4LabelText = stringTable[10];
        fontSizeToolTip = stringTable[32];
        fontSize3ToolTip = stringTable[16];
        fontSize2ToolTip = stringTable[17];
        fontSize4ToolTip = stringTable[30];

        rowChoices = new Integer[] {new Integer(1), new Integer(2),
                new Integer(3), new Integer(4), new Integer(5), new Integer(6),
                new Integer(10), new Integer(20)};

        typeChoices = new String[] {horizontalOrderText, verticalOrderText, groupedOrderText, doubleOrderText};

        maxRows = 10;

        sizeChoices = FontManager.getPointSizes();
        sizeChoices2 = FontManager.getAllPointSizes();

        title = titleText;
        subtitle = subtitleText;

        createContent();
        layoutComponents();
        addListeners();

        setLabel(stringTable[27]);
    }

    private void layoutComponents() {
        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(new TitledBorder(border, mainBorderText));

        setLayout(new GridBagLayout());
        GridBagConstraints c = createConstraints();
        add(mainPanel, c);

        buildModePanel();
        buildLimitPanel();
        buildTypePanel();
        buildStylePanel();
        buildFontPanel();
    }

    private void buildLimitPanel() {
        GridBagConstraints c = createConstraints();
        JPanel mainPanel2 = new JPanel(new GridBagLayout());
        mainPanel2.setToolTipText(stringTable[3]);
        mainPanel2.setBorder(new TitledBorder(border, limitBorderText));
        mainPanel.add(mainPanel2, c);

        enableCheckBox = ComponentFactory.createCheckBox(stringTable[8], true, 'a');

        enableCheckBox.setToolTipText(stringTable[14]);

        maxRowsBox = new JComboBox(rowChoices);
        maxRowsBox.setEditable(false);

        maxRowsBox.setMaximumRowCount(maxRows);

        JLabel spinnerLabel = ComponentFactory.createLabel(stringTable[18], '1');

        spinnerLabel.setLabelFor(maxRowsBox);

        c.gridy = 0;
        c.gridx = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.0d;

        mainPanel2.add(enableCheckBox, c);
        mainPanel2.add(maxRowsBox, c);
        c.weightx = 1.0d;
        mainPanel2.add(spinnerLabel, c);
    }

    private void buildModePanel() {
        GridBagConstraints c = createConstraints();
        JPanel modePanel = new JPanel(new GridBagLayout());
        modePanel.setToolTipText(stringTable[4]);
        modePanel.setBorder(new TitledBorder(border, modeBorderText));
        mainPanel.add(modePanel, c);

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;

        ButtonGroup group = new ButtonGroup();
        radioN = ComponentFactory.createRadioButton(radioNText, 'n',
                stringTable[22]);

        radioP = ComponentFactory.createRadioButton(radioPText, 'p',
                stringTable[31]);

        radioD = ComponentFactory.createRadioButton(radioDText, 'd',
                stringTable[36]);

        group.add(radioN);
        group.add(radioP);
        group.add(radioD);

        c.weightx = 0;
        c.gridx = 0;
        c.gridy = 0;
        c.insets.top = 0;
        c.insets.bottom = 0;
        modePanel.add(new JLabel(stringTable[26]), c);
        c.weightx = 1.0;
        c.gridx = 1;
        modePanel.add(radioP, c);
        c.gridy++;
        modePanel.add(radioD, c);
        c.gridy++;
        modePanel.add(radioN, c);

        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        c.insets.bottom = 1;
        hCheckBox = ComponentFactory.createCheckBox(hCheckBoxText, false, 'h');

        modePanel.add(hCheckBox, c);
    }

    private void buildStylePanel() {
        GridBagConstraints c = createConstraints();
        JPanel stylePanel = new JPanel(new GridBagLayout());
        stylePanel.setToolTipText(stringTable[34]);
        stylePanel.setBorder(new TitledBorder(border, styleBorderText));
        mainPanel.add(stylePanel, c);

        ButtonGroup group = new ButtonGroup();

        radioS = ComponentFactory.createRadioButton(radioSText, 's',
                stringTable[13]);

        radioM = ComponentFactory.createRadioButton(radioMText, 'm',
                stringTable[19]);

        group.add(radioS);
        group.add(radioM);

        c.insets.left = 10;
        c.insets.bottom = 0;

        stylePanel.add(radioS, c);
        c.insets.bottom = 1;
        stylePanel.add(radioM, c);
    }

    private void buildFontPanel() {
        GridBagConstraints c = createConstraints();
        final int indent = 25;

        JPanel stylePanel = new JPanel(new GridBagLayout());

        stylePanel.setBorder(new TitledBorder(border, fontBorderText));
        mainPanel.add(stylePanel, c);

        fontSizeBox = new JComboBox(sizeChoices);
        fontSizeBox2 = new JComboBox(sizeChoices2);
        fontSizeBox3 = new JComboBox(sizeChoices);
        fontSizeBox4 = new JComboBox(sizeChoices);

        c.insets = new Insets(0, 2, 0, 0);
        c.gridx = GridBagConstraints.RELATIVE;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.0d;
        c.fill = GridBagConstraints.NONE;

        JLabel label = new JLabel(fontSizeLabelText);

        label.setToolTipText(fontSizeToolTip);
        fontSizeBox.setToolTipText(fontSizeToolTip);

        stylePanel.add(label, c);
        stylePanel.add(fontSizeBox, c);

        JLabel sectionLabel = new JLabel(fontSize2LabelText);

        sectionLabel.setToolTipText(fontSize2ToolTip);
        fontSizeBox2.setToolTipText(fontSize2ToolTip);
        c.insets.left += indent;
        stylePanel.add(sectionLabel, c);
        c.insets.left -= indent;
        stylePanel.add(fontSizeBox2, c);
        c.weightx = 1.0d;
        stylePanel.add(new JLabel(" "), c);
        c.weightx = 0.0d;
        c.gridy = 1;

        JLabel sharedLabel = new JLabel(fontSize3LabelText);

        sharedLabel.setToolTipText(fontSize3ToolTip);
        fontSizeBox3.setToolTipText(fontSize3ToolTip);

        stylePanel.add(sharedLabel, c);
        stylePanel.add(fontSizeBox3, c);

        c.insets.left += indent;

        JLabel eLabel = new JLabel(fontSize4LabelText);

        eLabel.setToolTipText(fontSize4ToolTip);
        fontSizeBox4.setToolTipText(fontSize4ToolTip);
        stylePanel.add(eLabel, c);
        c.insets.left -= indent;
        stylePanel.add(fontSizeBox4, c);
        c.weightx = 1.0d;
        stylePanel.add(new JLabel(" "), c);
    }

    private void buildTypePanel() {
        GridBagConstraints c = createConstraints();
        JPanel typePanel = new JPanel(new GridBagLayout());
        typePanel.setToolTipText(stringTable[25]);
        typePanel.setBorder(new TitledBorder(border, typeBorderText));
        mainPanel.add(typePanel, c);

        typeBox = new JComboBox(typeChoices);

        JLabel typeLabel = new JLabel(stringTable[15]);

        c.gridy = 0;
        c.gridx = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.0d;

        typePanel.add(typeLabel, c);
        c.weightx = 1.0d;
        typePanel.add(typeBox, c);
    }

    @Override
    protected void addListeners() {
        final boolean flag0 = isDebug();

        enableCheckBox.setSelected(flagSetting);
        maxRowsBox.setSelectedItem(new Integer(rowLimit));

        radioN.setSelected(mode == 3);
        radioP.setSelected(mode == 2);
        radioD.setSelected(mode == 4);

        typeSelection:
        {
            if (typeCode == model.HORIZONTAL_ORDER) {
                typeBox.setSelectedItem(horizontalOrderText);

                if (flag0) {
                    break typeSelection;
                }
            }
            if (typeCode == 100) {
                typeBox.setSelectedItem(verticalOrderText);

                if (flag0) {
                    break typeSelection;
                }
            }
            if (typeCode == 200) {
                typeBox.setSelectedItem(doubleOrderText);

                if (!flag0) {
                    typeBox.setSelectedItem(groupedOrderText);
                }
            } else {
                typeBox.setSelectedItem(groupedOrderText);
            }
        }

        radioS.setSelected(radioSFlag);
        radioM.setSelected(!radioSFlag);

        fontSizeBox.setSelectedItem(new Integer(font1.getSize()));
        fontSizeBox2.setSelectedItem(new Integer(font2.getSize()));
        fontSizeBox3.setSelectedItem(new Integer(font3.getSize()));
        fontSizeBox4.setSelectedItem(new Integer(font4.getSize()));
        hCheckBox.setSelected(hFlag);
    }

    @Override
    protected void createContent() {
        mode = model.getColorMode();
        flagSetting = model.getShowGrid();
        rowLimit = model.getZoomLevel();
        typeCode = model.getColumnCount();
        radioSFlag = !model.isPrintAnnotations();
        hFlag = model.isEnabled2();

        font4 = FontManager.fontForMode(2);
        font1 = FontManager.fontForMode(0);
        font2 = FontManager.fontForMode(1);
        font3 = FontManager.fontForMode(5);
    }

    @Override
    public void load() {
        final boolean flag0 = isNotDebug();

        modeSelection:
        {
            if (radioN.isSelected()) {
                mode = 3;

                if (!flag0) {
                    break modeSelection;
                }
            }
            if (radioP.isSelected()) {
                mode = 2;

                if (!flag0) {
                    break modeSelection;
                }
            }
            if (radioD.isSelected()) {
                mode = 4;
            }
        }
        model.setColorMode(mode);

        boolean flag = enableCheckBox.isSelected();

        model.setShowGrid(flag);

        int maxRows = ((Integer) maxRowsBox.getSelectedItem()).intValue();

        model.setZoomLevel(maxRows);

        String selected = (String) typeBox.getSelectedItem();

        typeSelection:
        {
            if (selected.equals(horizontalOrderText)) {
                typeCode = model.HORIZONTAL_ORDER;

                if (!flag0) {
                    break typeSelection;
                }
            }
            if (selected.equals(verticalOrderText)) {
                typeCode = 100;

                if (!flag0) {
                    break typeSelection;
                }
            }
            if (selected.equals(doubleOrderText)) {
                typeCode = 200;

                if (flag0) {
                    typeCode = 150;
                }
            } else {
                typeCode = 150;
            }
        }
        model.setColumnCount(typeCode);

        flag = radioM.isSelected();

        model.setPrintAnnotations(flag);

        int newSize3 = ((Integer) fontSizeBox3.getSelectedItem()).intValue();
        int oldSize3 = font3.getSize();
        font3 = FontManager.deriveFontSize(font3, newSize3);

        model.setLabelFont(font3);

        int oldSize1 = font1.getSize();
        int newSize1 = ((Integer) fontSizeBox.getSelectedItem()).intValue();
        font1 = FontManager.deriveFontSize(font1, newSize1);

        model.setFont(font1);

        int oldSize2 = font2.getSize();
        int newSize2 = ((Integer) fontSizeBox2.getSelectedItem()).intValue();
        font2 = FontManager.deriveFontSizeFromAll(font2, newSize2);

        model.setHeaderFont(font2);

        if (oldSize1 != newSize1) {
            FontManager.scaleUiFonts(newSize1);
        }

        int oldSize4 = font4.getSize();
        int newSize4 = ((Integer) fontSizeBox4.getSelectedItem()).intValue();
        font4 = FontManager.deriveFontSize(font4, newSize4);
        model.setSharedFont(font4);

        if (oldSize4 != newSize4) {
            model.setPrintMode(112);
        }
        if (oldSize2 != newSize2) {
            model.setPrintMode(115);
        }
        if (oldSize1 != newSize1) {
            model.setPrintMode(113);
        }
        if (oldSize3 != newSize3) {
            model.setPrintMode(114);
        }

        hFlag = hCheckBox.isSelected();
        model.setEnabled(hFlag);

    }

    @Override
    public void save() throws ConfigException {
    }

    private static String decodeText(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            if (length <= index) {
                return new String(chars).intern();
            }
            char current = chars[index];
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 85;
                    break;
                }
                case 1: {
                    mask = 23;
                    break;
                }
                case 2: {
                    mask = 62;
                    break;
                }
                case 3: {
                    mask = 89;
                    break;
                }
                case 4: {
                    mask = 13;
                    break;
                }
                case 5: {
                    mask = 17;
                    break;
                }
                default: {
                    mask = 11;
                    break;
                }
            }
            chars[index] = (char) (current ^ (key ^ mask));
            index++;
        }
    }

    private static char[] toPaddedChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 11;
        }
        return charArray;
    }

    private static final String[] stringTable;
}
