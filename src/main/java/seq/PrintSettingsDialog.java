package seq;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicArrowButton;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PrintSettingsDialog extends BaseDialog {
    private static int columnWidth;

    private int fieldWidth = 100;
    int firstPage;
    int lastPage;
    private PageSettings settings;
    boolean confirmed = false;
    Item document;
    
    private JPanel measurePanel;

    JPanel rangePanel;
    LayoutSettingsPanel previewPanel;

    BasicArrowButton rangeArrow;
    JPanel topPanel;
    SequenceSettingsPanel paperPanel;
    BasicArrowButton topArrow;

    JPanel bottomPanel;
    SequenceOptionsPanel2 headerFooterPanel;
    BasicArrowButton bottomArrow;

    private JPanel[] optionPanels;

    private JLabel rangeLabel;
    private JLabel leftLabel;
    private JLabel widthLabel;
    private JLabel heightLabel;
    private JLabel topLabel;
    private JLabel bottomLabel;
    private JLabel fromLabel;
    private JLabel toLabel;
    private JLabel typeLabel;
    JRadioButton allPagesRadio;
    JRadioButton rangeRadio;
    JCheckBox oddCheck;
    JCheckBox evenCheck;
    FilterTextField fromField;
    FilterTextField toField;
    JSpinner leftSpinner;
    JSpinner rightSpinner;
    JSpinner heightSpinner;
    JSpinner widthSpinner;
    JSpinner topSpinner;
    JSpinner bottomSpinner;
    private JButton applyButton;
    
    private JLabel copiesLabel;
    private JLabel collateLabel;
    private JRadioButton copiesRadio;
    JRadioButton collateRadio;
    JCheckBox reverseCheck;
    FilterTextField copiesField;
    private JButton pageOrderButton;
    private JSpinner copiesSpinner;
    
    private JLabel rowLabel1;
    private JLabel rowLabel2;
    private JLabel rowLabel3;
    private JLabel rowLabel4;
    private JLabel rowValue1;
    private JLabel rowValue2;
    private JLabel rowValue3;
    private JLabel rowValue4;
    
    private FilterTextField rowField1;
    private FilterTextField rowField2;
    FilterTextField rowField3;
    FilterTextField rowField4;
    
    private static final String[] strings;

    static {
        String[] decoded = new String[53];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0013';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (packedLength > 0) {
            int key = 28;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString23(key, toCharArray(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0004';
                        index = -1;
                        break;
                }
                key = 75;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
        columnWidth = 65;
    }

    /**
     * Creates a print settings dialog.
     *
     * @param frame the main application window
     * @param document the document whose pages are printed
     * @param settingsFromHistory whether the document's selection may set the
     *        range
     * @param lowerLimit the starting page string value, or null for default
     * @param upperLimit the ending page string value, or null for default
     */
    public PrintSettingsDialog(Frame frame, Item document, boolean settingsFromHistory,
            String lowerLimit, String upperLimit) {
        super(frame, strings[17], true);
        this.document = document;

        firstPage = document.getPageNumber(0);
        lastPage = document.getPageNumber(document.getPageCount() - 1);
        initComponents();
        loadState(settingsFromHistory, lowerLimit, upperLimit);
        refreshState();
        initLayout();

        setResizable(false);
        LayoutUtil.position(this);
    }

    /**
     * Creates and configures the dialog's components.
     */
    private void initComponents() {
        measurePanel = new JPanel();
        Font baseFont = measurePanel.getFont();
        FontMetrics metrics = measurePanel.getFontMetrics(baseFont);

        fieldWidth = metrics.stringWidth(strings[22]);
        columnWidth = fieldWidth / 3 * 2;
        
        topPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        paperPanel = new SequenceSettingsPanel();

        rangePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        previewPanel = new LayoutSettingsPanel(new TogglePanelListener(this));

        bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        headerFooterPanel = new SequenceOptionsPanel2(
                document.getName());

        typeLabel = new JLabel();
        fromLabel = new JLabel();
        toLabel = new JLabel();
        widthLabel = new JLabel();
        topLabel = new JLabel();
        heightLabel = new JLabel();
        bottomLabel = new JLabel();
        leftLabel = new JLabel();
        rangeLabel = new JLabel();
        allPagesRadio = new JRadioButton();
        rangeRadio = new JRadioButton();
        oddCheck = new JCheckBox();
        evenCheck = new JCheckBox();
        fromField = new FilterTextField(10);
        toField = new FilterTextField(10);
        widthSpinner = new JSpinner();
        heightSpinner = new JSpinner();
        topSpinner = new JSpinner();
        bottomSpinner = new JSpinner();
        leftSpinner = new JSpinner();
        rightSpinner = new JSpinner();
        applyButton = new JButton();
        copiesLabel = new JLabel();
        collateLabel = new JLabel();
        copiesRadio = new JRadioButton();
        collateRadio = new JRadioButton();
        reverseCheck = new JCheckBox();
        copiesField = new FilterTextField(5);
        pageOrderButton = new JButton();
        copiesSpinner = new JSpinner();
        
        rowLabel1 = new JLabel();
        rowValue1 = new JLabel();
        rowLabel2 = new JLabel();
        rowLabel3 = new JLabel();
        rowValue3 = new JLabel();
        rowValue2 = new JLabel();
        rowLabel4 = new JLabel();
        rowValue4 = new JLabel();
        
        rowField1 = new FilterTextField(10);
        rowField3 = new FilterTextField(10);
        rowField4 = new FilterTextField(10);
        rowField2 = new FilterTextField(10);
        
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        typeLabel.setText(strings[0]);

        ApplyListener3 applyListener = new ApplyListener3(this);

        allPagesRadio.setText(strings[23]);
        allPagesRadio.addActionListener(applyListener);
        rangeRadio.setText(strings[5]);
        rangeRadio.addActionListener(applyListener);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(allPagesRadio);
        buttonGroup.add(rangeRadio);

        oddCheck.setText(strings[34]);
        evenCheck.setText(strings[50]);

        fromLabel.setText(strings[2]);
        toLabel.setText(strings[48]);

        if (firstPage < 0) {
            fromField.setFilterEnabled(true);
            toField.setFilterEnabled(true);
        }
        fromField.addFocusListener(new MinClampListener(this));
        toField.addFocusListener(new MaxClampListener(this));

        widthLabel.setText(strings[29]);
        widthSpinner.setModel(new SpinnerNumberModel(18, 1, 36, 1));

        heightLabel.setText(strings[48]);
        heightSpinner.setModel(new SpinnerNumberModel(22, 1, 36, 1));

        topLabel.setText(strings[37]);
        topSpinner.setModel(new SpinnerNumberModel(Float.valueOf(57f), Float.valueOf(10f), Float.valueOf(100f),
                Float.valueOf(.5f)));

        bottomLabel.setText(strings[48]);
        bottomSpinner.setModel(new SpinnerNumberModel(Float.valueOf(62f), Float.valueOf(10f), Float.valueOf(100f),
                Float.valueOf(.5f)));

        leftSpinner.setModel(new SpinnerNumberModel(Float.valueOf(55f), Float.valueOf(0f), Float.valueOf(100f),
                Float.valueOf(1f)));
        leftLabel.setText(strings[48]);
        rightSpinner.setModel(new SpinnerNumberModel(Float.valueOf(45f), Float.valueOf(0f), Float.valueOf(100f),
                Float.valueOf(1f)));
        rangeLabel.setText(strings[26]);

        applyButton.setText(strings[14]);
        applyButton.addActionListener(new DispatchActionListener(this));

        fromField.setName(strings[47]);
        toField.setName(strings[51]);
        copiesField.setName(strings[46]);
        reverseCheck.setName(strings[21]);
        topSpinner.setName(strings[25]);
        heightSpinner.setName(strings[6]);
        widthSpinner.setName(strings[10]);

        createPanels();
    }

    /**
     * Positions components within the dialog.
     */
    void initLayout() {
        layoutOptionsPanelOne();
        layoutOptionsPanelTwo();

        topArrow = new BasicArrowButton(BasicArrowButton.EAST);
        topArrow.addActionListener(new ToggleSecondaryPanelListener(this, null));
        ForwardingButtonBorder groupBorder = new ForwardingButtonBorder(topArrow, topPanel, strings[8]);
        topPanel.setBorder(groupBorder);

        rangeArrow = new BasicArrowButton(BasicArrowButton.EAST);
        rangeArrow.addActionListener(new TogglePanelListener(this));
        groupBorder = new ForwardingButtonBorder(rangeArrow, rangePanel, strings[49]);
        rangePanel.setBorder(groupBorder);

        bottomArrow = new BasicArrowButton(BasicArrowButton.EAST);
        bottomArrow.addActionListener(new PanelToggleListener(this, null));
        groupBorder = new ForwardingButtonBorder(bottomArrow, bottomPanel, strings[27]);
        bottomPanel.setBorder(groupBorder);

        layoutDialog();
        LimitedScrollPane scroll = new LimitedScrollPane(measurePanel);

        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        contentPane.add(scroll, createConstraints());
        new ButtonBarPanel(getRootPane(), new ConfirmAction2(this, null),
                new DismissAction(this, null), strings[7], strings[12]).addTo(contentPane);
        pack();
    }

    void layoutOptionsPanelOne() {
        GroupLayout groupLayout = new GroupLayout(optionPanels[0]);
        optionPanels[0].setLayout(groupLayout);
        
        groupLayout.setHorizontalGroup(
            groupLayout.createParallelGroup(GroupLayout.LEADING)
            .add(groupLayout.createSequentialGroup()
                .addContainerGap()
                .add(groupLayout.createParallelGroup(GroupLayout.LEADING)
                .add(groupLayout.createSequentialGroup()
                .add(reverseCheck)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pageOrderButton))
                .add(groupLayout.createSequentialGroup()
                    .add(copiesLabel)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(copiesSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))                
                .add(copiesRadio)
                .add(groupLayout.createSequentialGroup()
                    .add(collateRadio)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(copiesField, GroupLayout.PREFERRED_SIZE, getColumnWidth() / 6 * 5, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(collateLabel)))
                .addContainerGap())
        );
        groupLayout.setVerticalGroup(
            groupLayout.createParallelGroup(GroupLayout.LEADING)
            .add(groupLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.RELATED)
                .add(groupLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(collateRadio)
                    .add(collateLabel)
                    .add(copiesField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                
                .addPreferredGap(LayoutStyle.RELATED)
                .add(copiesRadio)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(groupLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(reverseCheck)
                    .add(pageOrderButton))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(groupLayout.createParallelGroup(GroupLayout.CENTER)
                    .add(copiesLabel)
                    .add(copiesSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED))
        );
    }

    void layoutOptionsPanelTwo() {
        GroupLayout groupLayout = new GroupLayout(optionPanels[1]);
        optionPanels[1].setLayout(groupLayout);
        
        groupLayout.setHorizontalGroup(
            groupLayout.createParallelGroup(GroupLayout.LEADING)
            .add(groupLayout.createSequentialGroup()
                .addContainerGap()
                .add(groupLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rowLabel1)
                    .add(rowLabel2)
                    .add(rowLabel3)
                    .add(rowLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(groupLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rowField3, GroupLayout.PREFERRED_SIZE, getColumnWidth(), GroupLayout.PREFERRED_SIZE)
                    .add(rowField4, GroupLayout.PREFERRED_SIZE, getColumnWidth(), GroupLayout.PREFERRED_SIZE)
                    .add(rowField2, GroupLayout.PREFERRED_SIZE, getColumnWidth(), GroupLayout.PREFERRED_SIZE)
                    .add(rowField1, GroupLayout.PREFERRED_SIZE, getColumnWidth(), GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(groupLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rowValue1)
                    .add(rowValue2)
                    .add(rowValue3)
                    .add(rowValue4))
                .addContainerGap())
        );
        groupLayout.setVerticalGroup(
            groupLayout.createParallelGroup(GroupLayout.LEADING)
            .add(groupLayout.createSequentialGroup()
                .add(groupLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rowLabel1)
                    .add(rowField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(rowValue1))
                .add(groupLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rowLabel2)
                    .add(rowValue2)
                    .add(rowField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(groupLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rowLabel3)
                    .add(rowField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(rowValue3))
                .add(groupLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rowLabel4)
                    .add(rowField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(rowValue4)))
        );
    }

    /**
     * Places the components within the main panel.
     */
    void layoutDialog() {
        int referenceWidth = (int) previewPanel.getPreferredSize().getWidth();
        boolean isDC = Flags.isEnabled();
        
        referenceWidth = Math.max(referenceWidth, (int) paperPanel.getPreferredSize().getWidth());
        referenceWidth = Math.max(referenceWidth, (int) optionPanels[0].getPreferredSize().getWidth());
        referenceWidth = Math.max(referenceWidth, (int) optionPanels[1].getPreferredSize().getWidth());

        GroupLayout groupLayout = new GroupLayout(measurePanel);
        measurePanel.setLayout(groupLayout);
        
        groupLayout.setHorizontalGroup(
            groupLayout.createSequentialGroup()
            .addContainerGap()
            .add(groupLayout.createParallelGroup(GroupLayout.LEADING)
                .add(groupLayout.createSequentialGroup()
                    .add(typeLabel)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(allPagesRadio)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(rangeRadio))
                .add(groupLayout.createSequentialGroup()
                    .add(oddCheck)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(evenCheck))
                .add(groupLayout.createSequentialGroup()
                    .add(fromLabel)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(fromField, GroupLayout.PREFERRED_SIZE, fieldWidth, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(toLabel)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(toField, GroupLayout.PREFERRED_SIZE, fieldWidth, GroupLayout.PREFERRED_SIZE))
                .add(groupLayout.createSequentialGroup()
                    .add(groupLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(groupLayout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, groupLayout.createSequentialGroup()
                                .add(widthLabel)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(widthSpinner, GroupLayout.PREFERRED_SIZE, getColumnWidth(), GroupLayout.PREFERRED_SIZE))
                            .add(groupLayout.createSequentialGroup()
                                .add(topLabel)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(groupLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(topSpinner, GroupLayout.PREFERRED_SIZE, getColumnWidth(), GroupLayout.PREFERRED_SIZE)
                                    .add(rightSpinner, GroupLayout.PREFERRED_SIZE, getColumnWidth(), GroupLayout.PREFERRED_SIZE))))
                        .add(rangeLabel))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(groupLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(groupLayout.createSequentialGroup()
                            .add(heightLabel)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(heightSpinner, GroupLayout.PREFERRED_SIZE, getColumnWidth(), GroupLayout.PREFERRED_SIZE))
                        .add(GroupLayout.TRAILING, groupLayout.createSequentialGroup()
                            .add(groupLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(groupLayout.createSequentialGroup()
                                    .add(leftLabel)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(leftSpinner, GroupLayout.PREFERRED_SIZE, getColumnWidth(), GroupLayout.PREFERRED_SIZE))
                                .add(groupLayout.createSequentialGroup()
                                    .add(bottomLabel)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(bottomSpinner, GroupLayout.PREFERRED_SIZE, getColumnWidth(), GroupLayout.PREFERRED_SIZE)))
                            .addPreferredGap(LayoutStyle.RELATED))))
                .add(GroupLayout.LEADING, optionPanels[0], referenceWidth, referenceWidth, GroupLayout.PREFERRED_SIZE)
                .add(GroupLayout.LEADING, optionPanels[1], referenceWidth, referenceWidth, GroupLayout.PREFERRED_SIZE)
                .add(GroupLayout.LEADING, topPanel, referenceWidth, referenceWidth, GroupLayout.PREFERRED_SIZE)
                .add(GroupLayout.LEADING, rangePanel, referenceWidth, referenceWidth, GroupLayout.PREFERRED_SIZE)
                .add(GroupLayout.LEADING, bottomPanel, referenceWidth, referenceWidth, GroupLayout.PREFERRED_SIZE)
                .add(applyButton))
        );
        groupLayout.setVerticalGroup(
            groupLayout.createSequentialGroup()
            .addContainerGap()
            .add(groupLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(typeLabel)
                .add(allPagesRadio)
                .add(rangeRadio))
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(groupLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(oddCheck)
                .add(evenCheck))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(groupLayout.createParallelGroup(GroupLayout.CENTER)
                .add(fromLabel)
                .add(toLabel)
                .add(fromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(toField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(groupLayout.createParallelGroup(GroupLayout.CENTER)
                .add(widthLabel)
                .add(widthSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(heightLabel)
                .add(heightSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(groupLayout.createParallelGroup(GroupLayout.CENTER)
                .add(topLabel)
                .add(topSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(bottomLabel)
                .add(bottomSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(groupLayout.createParallelGroup(GroupLayout.CENTER)
                .add(rangeLabel)
                .add(rightSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(leftLabel)
                .add(leftSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(optionPanels[0], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(optionPanels[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(topPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(rangePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(bottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(applyButton)
            .addContainerGap()
        );
        if (isDC) {
            return;
        }
        boolean state = FlagStore.getState();
        FlagStore.setState(state);
    }

    /**
     * Creates the two option panels.
     */
    private void createPanels() {
        optionPanels = new JPanel[2];
        optionPanels[0] = createCopiesPanel();
        optionPanels[1] = createPageOptionsPanel();
    }

    /**
     * Creates the page options panel.
     *
     * @return the created panel
     */
    private JPanel createPageOptionsPanel() {
        JPanel optionsPanel = new JPanel();
        Font baseFont = optionsPanel.getFont();
        Font titleFont = baseFont.deriveFont(Font.BOLD);
        Border lineBorder = BorderFactory.createEtchedBorder();
        optionsPanel.setBorder(BorderFactory.createTitledBorder(lineBorder, strings[42],
                TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, titleFont));

        rowLabel1.setText(strings[41]);
        rowLabel1.setToolTipText(strings[28]);
        rowValue1.setText(strings[13]);
        rowLabel2.setText(strings[45]);
        rowLabel2.setToolTipText(strings[15]);
        rowValue2.setText(strings[13]);
        rowLabel3.setText(strings[24]);
        rowLabel3.setToolTipText(strings[39]);
        rowValue3.setText(strings[13]);
        rowLabel4.setText(strings[43]);
        rowLabel4.setToolTipText(strings[44]);
        rowValue4.setText(strings[13]);

        return optionsPanel;
    }

    /**
     * Creates the copies panel.
     *
     * @return the created panel
     */
    private JPanel createCopiesPanel() {
        JPanel copiesPanel = new JPanel();
        Font baseFont = copiesPanel.getFont();
        Font titleFont = baseFont.deriveFont(Font.BOLD);
        Border lineBorder = BorderFactory.createEtchedBorder();
        copiesPanel.setBorder(BorderFactory.createTitledBorder(lineBorder, strings[20],
                TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, titleFont));

        copiesLabel.setText(strings[11]);
        copiesSpinner.setModel(new SpinnerNumberModel(1, 1, 50, 1));

        reverseCheck.setText(strings[38]);
        pageOrderButton.setText(strings[1]);
        pageOrderButton.addActionListener(new ShowDialogListener(this));

        ToggleEnabledListener copiesListener = new ToggleEnabledListener(this);
        copiesRadio.setText(strings[4]);
        copiesRadio.addActionListener(copiesListener);
        collateRadio.setText(strings[24]);
        collateRadio.addActionListener(copiesListener);
        collateLabel.setText(strings[16]);

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(copiesRadio);
        buttonGroup.add(collateRadio);

        return copiesPanel;
    }

    /**
     * Returns the current column width.
     *
     * @return the current column width
     */
    static int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Indicates whether the dialog was confirmed.
     *
     * @return true if so
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Shows the option panel that matches the selected mode.
     */
    private void updatePanelVisibility() {
        optionPanels[0].setVisible(allPagesRadio.isSelected());
        optionPanels[1].setVisible(rangeRadio.isSelected());
    }

    /**
     * Sets the range from the document's selection, if any.
     *
     * @param range the range to fill
     * @return true if values were set from the document
     */
    private boolean loadDefaults(IntSpan range) {
        boolean useDocumentValues = false;
        int i = document.getSelectionStart();
        int j = document.getSelectionEnd();
        int k = document.getGroupIndex(i);
        int l = document.getGroupIndex(j);

        if (document.isInGroup(i) && k == l) {
            // the default range is kept
        } else if (!isAllPages(i, j)) {
            range.start = document.getPageNumber(i);
            range.end = document.getPageNumber(j);
            useDocumentValues = true;
        }
        return useDocumentValues;
    }

    /**
     * Applies the given page limits to the range if both parse and lie within
     * the document's pages.
     *
     * @param range the range to fill
     * @param first the starting page, if any
     * @param last the ending page, if any
     */
    private void parseRange(IntSpan range, String first, String last) {
        if (first != null && last != null) {
            try {
                int startValue = Integer.parseInt(first);
                int endValue = Integer.parseInt(last);
                if (startValue < firstPage || startValue > lastPage
                        || endValue > lastPage || endValue < firstPage) {
                    return;
                }
                range.start = startValue;
                range.end = endValue;
            } catch (NumberFormatException exception) {
                App.logError(strings[33] + exception.getMessage());
            }
        }
    }

    /**
     * Fills in the fields from the stored settings, the document's selection
     * and the given page limits.
     *
     * @param settingsFromHistory whether the document's selection may set the
     *        range
     * @param first the starting page string value, or null for default
     * @param last the ending page string value, or null for default
     */
    private void loadState(boolean settingsFromHistory, String first, String last) {
        PageSettings settings = App.getConfig().getPageSettings();
        boolean isDC = Flags.isActive();
        populateFields(settings);
        updatePageLimits(settings);
       
        boolean ignoreCommandLine = false;
        IntSpan range = new IntSpan(this, firstPage, lastPage);
       
        if (settingsFromHistory && document.hasSelection()) {
            ignoreCommandLine = loadDefaults(range);
            if (isDC)
                ignoreCommandLine = false;
        }
        
        if (!ignoreCommandLine) {
            parseRange(range, first, last);
            if (allPagesRadio.isSelected() && collateRadio.isSelected()) {
                applyRangeLimits(range);
            }
        }
        
        fromField.setText(String.valueOf(range.start));
        toField.setText(String.valueOf(range.end));
    }

    /**
     * Adjusts the given page range based on the current odd/even and copy count
     * settings.
     *
     * @param range the range to check and modify
     */
    private void applyRangeLimits(IntSpan range) {
        String copiesValue = copiesField.getText();
        if (copiesValue != null) {
            int newStartValue = range.start;
            int newEndValue = range.end;
            final int replicas = Integer.parseInt(copiesValue);
            if (oddCheck.isSelected()) {
                newStartValue = firstPage + replicas;
                newStartValue = Math.max(newStartValue, range.start);
                newStartValue = Math.min(newStartValue, lastPage);
            }
            if (evenCheck.isSelected()) {
                newEndValue = lastPage - replicas;
                newEndValue = Math.min(newEndValue, range.end);
                newEndValue = Math.max(newEndValue, firstPage);
            }
            if (newStartValue < newEndValue) {
                range.start = newStartValue;
                range.end = newEndValue;
            }
            if (range.end == 0) {
                range.end = 1;
            }
            if (range.start == 0) {
                range.start = 1;
            }
        }
    }

    /**
     * Sets the copies field from the stored value, checked against the
     * document's page count.
     *
     * @param settings the page settings
     */
    private void updatePageLimits(PageSettings settings) {
        String tempCopies = settings.getCopiesValue();
        boolean isDC = Flags.isEnabled();
        int settingsCopiesValue = Integer.parseInt(settings.getCopiesValue());
        int maxCopyValue = document.getPageCount();
        if (settingsCopiesValue >= maxCopyValue) {
            if (Integer.parseInt(strings[9]) > maxCopyValue) {
                tempCopies = "";
                if (!isDC)
                    tempCopies = strings[9];
            } else {
                tempCopies = strings[9];
            }
        }
        copiesField.setText(tempCopies);
    }

    /**
     * Checks whether both positions equal the page number just below the
     * first page.
     *
     * @param first the first page
     * @param last the last page
     * @return true if so
     */
    private boolean isAllPages(int first, int last) {
        final int nullCode = document.getPageNumber(0) - 1;
        if (first == nullCode && last == nullCode) {
            return true;
        }
        return false;
    }

    /**
     * Fills the fields from the given settings.
     *
     * @param settings the page settings
     */
    private void populateFields(PageSettings settings) {
        boolean isDC = Flags.isEnabled();
        boolean rangeMode = settings.getRangeMode() == 1;
        if (rangeMode) {
            rangeRadio.setSelected(true);
        }
        if (!rangeMode || !isDC) {
            allPagesRadio.setSelected(true);
        }
        oddCheck.setSelected(settings.isOddPages());
        evenCheck.setSelected(settings.isEvenPages());
        widthSpinner.setValue((int) settings.getWidth());
        heightSpinner.setValue(settings.getHeight());
        topSpinner.setValue(settings.getTop());
        bottomSpinner.setValue(settings.getBottom());
        rightSpinner.setValue(settings.getRight());
        leftSpinner.setValue(settings.getLeft());
        copiesField.setText(strings[9]);
        boolean collate = settings.isCollate();
        if (collate) {
            collateRadio.setSelected(true);
            copiesField.setEnabled(true);
        }
        if (!collate || !isDC) {
            copiesRadio.setSelected(true);
            copiesField.setEnabled(false);
        }
        reverseCheck.setSelected(settings.isReverse());
        copiesSpinner.setValue(settings.getCopyCount());
        rowField1.setText(settings.getRowText1());
        rowField2.setText(settings.getRowText2());
        rowField3.setText(settings.getRowText3());
        rowField4.setText(settings.getRowText4());
    }

    /**
     * Records the current settings.
     */
    void collectSettings() {
        boolean isDC = Flags.isActive();
        settings = new PageSettings();
        try {
            settings.setRangeMode(rangeRadio.isSelected() && !isDC ? 1 : 0);
            settings.setOddPages(oddCheck.isSelected());
            settings.setEvenPages(evenCheck.isSelected());
            settings.setRight(((Float) rightSpinner.getValue()).floatValue());
            settings.setLeft(((Float) leftSpinner.getValue()).floatValue());
            settings.setWidth(((Integer) widthSpinner.getValue()).intValue());
            settings.setHeight(((Integer) heightSpinner.getValue()).intValue());
            settings.setTop(((Float) topSpinner.getValue()).floatValue());
            settings.setBottom(((Float) bottomSpinner.getValue()).floatValue());
            settings.setCollate(collateRadio.isSelected());
            settings.setCopiesValue(copiesField.getText());
            settings.setReverse(reverseCheck.isSelected());
            settings.setCopyCount(((Integer) copiesSpinner.getValue()).intValue());
            
            settings.setRowText1(rowField1.getText());
            settings.setRowText2(rowField2.getText());
            settings.setRowText3(rowField3.getText());
            settings.setRowText4(rowField4.getText());
            settings.setFromText(fromField.getText());
            settings.setToText(toField.getText());
            
            if (paperPanel != null) {
                paperPanel.saveSettings(settings);
            }
            if (previewPanel != null) {
                previewPanel.saveSettings(settings);
            }
            if (headerFooterPanel != null) {
                headerFooterPanel.saveSettings(settings);
            }
        } catch (Exception exception) {
            App.logError(strings[40]
                    + exception.getMessage());
        }

        App.getConfig().setPageSettings(settings);
    }

    /**
     * Returns the print settings chosen by the user.
     *
     * @return the settings object
     */
    public PageSettings getSettings() {
        return settings;
    }

    /**
     * Updates the dialog based on the current state of the controls.
     */
    final void refreshState() {
        updatePanelVisibility();
        updateTooltips();
    }

    /**
     * Updates the tooltip of the from label for the selected mode.
     */
    final void updateTooltips() {
        boolean isDC = Flags.isActive();
        if (allPagesRadio.isSelected()) {
            if (copiesRadio.isSelected()) {
                fromLabel.setToolTipText(strings[3]);
                if (!isDC) return;
            }
            fromLabel.setToolTipText(strings[36]);
            if (!isDC) return;
        }
        if (rangeRadio.isSelected()) {
            fromLabel.setToolTipText(strings[18]);
        }
    }

    /**
     * Displays an error dialog if the lower limit exceeds the upper limit.
     *
     * @param lowerBound the range lower limit
     * @param upperBound the range upper limit
     * @param rangeName the name of the range for use in the error message
     * @return true if the values are valid
     */
    boolean validateRange(JSpinner lowerBound, JSpinner upperBound, String rangeName) {
        try {
            Number first = (Number) lowerBound.getValue();
            Number last = (Number) upperBound.getValue();
            if (first.floatValue() > last.floatValue()) {
                String title = strings[31];
                String message = strings[32] + rangeName + strings[35]
                        + rangeName + strings[30] + strings[19];
                new OptionDialog(App.getMainFrame2(), title, message, 0, false);
                JTextField textField = ((JSpinner.DefaultEditor) lowerBound.getEditor()).getTextField();
                textField.requestFocus();
                textField.selectAll();
                return false;
            }
        } catch (Exception e) {
            App.logError(strings[52]
                    + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Ensures that the dialog is correctly laid out.
     */
    final void refreshLayout() {
        pack();
        validate();
        repaint();
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    private static char[] toCharArray(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 7;
        }
        return c;
    }

    private static String decodeString23(int offset, char[] c) {
        for (int i = 0, count = c.length; i < count; i++) {
            switch (i % 7) {
                case 0:
                    c[i] ^= offset ^ 113;
                    break;
                case 1:
                    c[i] ^= offset ^ 116;
                    break;
                case 2:
                    c[i] ^= offset ^ 52;
                    break;
                case 3:
                    c[i] ^= offset ^ 105;
                    break;
                case 4:
                    c[i] ^= offset ^ 12;
                    break;
                case 5:
                    c[i] ^= offset ^ 50;
                    break;
                default:
                    c[i] ^= offset ^ 7;
                    break;
            }
        }
        return new String(c).intern();
    }
}
