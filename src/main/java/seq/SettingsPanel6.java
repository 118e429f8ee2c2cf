package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;

public class SettingsPanel6 extends BasePanel {
    private JButton okButton;
    private JButton cancelButton;

    private JButton resetButton;
    private JRadioButton firstRadio;
    JRadioButton secondRadio;
    JRadioButton thirdRadio;
    JComboBox profileCombo;
    JList itemList;
    private JLabel primaryLabel;
    JTextField primaryField;
    private JLabel secondaryLabel;
    JTextField secondaryField;
    private final int labelGap = 2;
    private JLabel comboLabel;
    private JComboBox categoryCombo;
    private JLabel groupLabel;
    JCheckBox checkOne;
    JCheckBox checkTwo;
    JCheckBox checkThree;
    JCheckBox checkFour;
    private JCheckBox checkFive;
    private JLabel radioLabel;
    private JRadioButton radioOne;
    private JRadioButton radioTwo;
    private JRadioButton radioThree;
    private JRadioButton radioFour;
    private FilterSettings settings;
    private String[] extraValues;

    private Insets indentInsets = new Insets(0, 20, 0, 2);
    private Insets paddingInsets = new Insets(2, 2, 2, 2);

    private final String blankOne = "";
    private final String blankTwo = "";
    static String lastSelected;

    public SettingsPanel6() {
        createContent();
        buildLayout();
        addListeners();
        loadItems();
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints layoutConstraints = createConstraints();
        layoutConstraints.anchor = 18;
        layoutConstraints.fill = 0;
        layoutConstraints.gridy = 0;

        createButtons(layoutConstraints);
        createRadios(layoutConstraints);
        layoutConstraints.gridx = 2;
        layoutConstraints.gridwidth = 0;
        add(firstRadio, layoutConstraints);

        layoutConstraints.gridwidth = 2;
        layoutConstraints.gridheight = 3;
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 1;
        layoutConstraints.fill = 1;
        JPanel listPanel = createListPanel();
        add(listPanel, layoutConstraints);

        JPanel comboPanel = createComboPanel();
        layoutConstraints.fill = 0;
        layoutConstraints.gridwidth = 0;
        layoutConstraints.weightx = 0;
        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 1;
        layoutConstraints.gridheight = 1;
        add(comboPanel, layoutConstraints);
        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 2;
        layoutConstraints.weightx = 1;
        add(secondRadio, layoutConstraints);

        JPanel optionPanel = createOptionsPanel();
        layoutConstraints.gridwidth = 0;
        layoutConstraints.gridy = 3;
        layoutConstraints.insets.left = 3;
        layoutConstraints.gridheight = 0;
        layoutConstraints.fill = 1;
        add(optionPanel, layoutConstraints);

        registerListeners();
        this.profileCombo.addPopupMenuListener(new ComboPopupListener());
    }

    private JPanel createComboPanel() {
        PropertyList propertyList = PropertyList.getInstance();
        String[] availableNames = propertyList.getNames();
        JPanel comboPanel = new JPanel();
        comboPanel.setLayout(new GridBagLayout());
        GridBagConstraints comboLayout = createConstraints();
        comboLayout.insets = new Insets(0, 0, 0, 0);
        comboLayout.gridx = -1;
        comboLayout.gridy = 0;
        comboPanel.add(this.thirdRadio, comboLayout);
        comboLayout.fill = 0;
        comboLayout.weightx = 0;
        comboLayout.gridwidth = 0;
        this.profileCombo = new JComboBox<>(availableNames);
        this.profileCombo.setPrototypeDisplayValue(strings[2]);
        comboPanel.add(this.profileCombo, comboLayout);
        return comboPanel;
    }

    private void registerListeners() {
        ConditionalActionListener conditionalListener = new ConditionalActionListener(this);
        ExclusiveCheckHandler checkHandler = new ExclusiveCheckHandler(this);
        ToggleListener3 toggleListener = new ToggleListener3(this);

        this.secondRadio.addActionListener(toggleListener);
        this.firstRadio.addActionListener(toggleListener);
        this.thirdRadio.addActionListener(toggleListener);
        this.profileCombo.addActionListener(conditionalListener);

        this.categoryCombo.addActionListener(conditionalListener);
        this.checkOne.addActionListener(checkHandler);
        this.checkTwo.addActionListener(checkHandler);
        this.checkThree.addActionListener(checkHandler);
        this.checkFour.addActionListener(checkHandler);
        this.checkFive.addActionListener(conditionalListener);

        this.radioOne.addActionListener(conditionalListener);
        this.radioTwo.addActionListener(conditionalListener);
        this.radioThree.addActionListener(conditionalListener);
        this.radioFour.addActionListener(conditionalListener);
    }

    private JPanel createListPanel() {
        GridBagConstraints listPanelConstraints = new GridBagConstraints();
        listPanelConstraints.gridwidth = 0;
        listPanelConstraints.fill = 2;
        listPanelConstraints.anchor = 17;
        listPanelConstraints.weightx = 1;

        JPanel listPanel = new JPanel();
        listPanel.setLayout(new GridBagLayout());
        JScrollPane listScroll = createListScroll();
        listPanelConstraints.insets.top += 5;
        listPanel.add(listScroll, listPanelConstraints);
        listPanelConstraints.insets.top -= 5;
        addNameRow(listPanel, listPanelConstraints);
        addValueRow(listPanel, listPanelConstraints);

        listPanelConstraints.insets.top = 10;
        listPanelConstraints.anchor = 11;
        this.resetButton = ComponentFactory.createButton(strings[14], 'S', strings[28]);
        this.resetButton.addActionListener(new ExportAction(this));

        listPanelConstraints.fill = 0;
        listPanel.add(this.resetButton, listPanelConstraints);

        listPanelConstraints.fill = 1;
        listPanelConstraints.gridheight = 1;
        listPanelConstraints.weighty = 1.0;
        listPanel.add(new JLabel(""), listPanelConstraints);
        return listPanel;
    }

    private JPanel createOptionsPanel() {
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints optionLayout = createConstraints();
        optionsPanel.setBorder(new TitledBorder(strings[6]));
        addCategoryRow(optionsPanel, optionLayout);
        addCheckRow(optionsPanel, optionLayout);
        addRadioRow(optionsPanel, optionLayout);
        this.checkFive = ComponentFactory.createCheckBox(strings[23], true, 'd');
        optionsPanel.add(this.checkFive, optionLayout);
        return optionsPanel;
    }

    private void addCategoryRow(JPanel panel, GridBagConstraints layout) {
        this.comboLabel = ComponentFactory.createLabel(strings[8], 'M');
        panel.add(this.comboLabel, layout);
        Vector<SortableLabel> entryList = new Vector<>();
        EntryRegistry registry = EntryRegistry.getInstance();
        entryList.addAll(registry.getEntries());
        entryList.insertElementAt(new SortableLabel(blankOne, strings[22]), 0);
        entryList.insertElementAt(new SortableLabel(blankTwo, strings[26]), 1);
        this.categoryCombo = new JComboBox<>(entryList);
        this.comboLabel.setLabelFor(this.categoryCombo);
        layout.insets = this.indentInsets;
        layout.fill = 0;
        panel.add(this.categoryCombo, layout);
        layout.insets = this.paddingInsets;
        layout.fill = 2;
    }

    private void addCheckRow(JPanel panel, GridBagConstraints layout) {
        this.groupLabel = new JLabel(strings[17]);
        this.checkOne = ComponentFactory.createCheckBox(strings[25], true, '4');
        this.checkTwo = ComponentFactory.createCheckBox(strings[5], true, '5');
        this.checkThree = ComponentFactory.createCheckBox(strings[27], true, '6');
        this.checkFour = ComponentFactory.createCheckBox(strings[15], true, 'r');
        panel.add(this.groupLabel, layout);
        layout.insets = this.indentInsets;
        panel.add(this.checkOne, layout);
        panel.add(this.checkTwo, layout);
        panel.add(this.checkThree, layout);
        panel.add(this.checkFour, layout);
        layout.insets = this.paddingInsets;
    }

    private void addRadioRow(JPanel panel, GridBagConstraints layout) {
        this.radioLabel = new JLabel(strings[1]);
        this.radioOne = ComponentFactory.createRadioButton(strings[7], 'c', blankOne);
        this.radioTwo = ComponentFactory.createRadioButton(strings[0], 'o', blankOne);
        this.radioThree = ComponentFactory.createRadioButton(strings[10], 'v', blankOne);
        this.radioFour = ComponentFactory.createRadioButton(strings[11], 'b', blankOne);
        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(this.radioOne);
        radioGroup.add(this.radioTwo);
        radioGroup.add(this.radioThree);
        radioGroup.add(this.radioFour);
        layout.insets.top += 2;
        panel.add(this.radioLabel, layout);
        layout.insets = this.indentInsets;
        layout.ipadx = 0;
        layout.ipady = 0;
        panel.add(this.radioOne, layout);
        panel.add(this.radioTwo, layout);
        panel.add(this.radioThree, layout);
        panel.add(this.radioFour, layout);
        layout.insets = this.paddingInsets;
    }

    private void addValueRow(JPanel panel, GridBagConstraints layout) {
        this.secondaryLabel = new JLabel(strings[30]);
        layout.insets.top += 5;
        panel.add(this.secondaryLabel, layout);
        layout.insets.top -= 5;
        this.secondaryField = new JTextField();
        this.secondaryField.setEditable(false);
        this.secondaryField.setBackground(Color.WHITE);
        Font smallFont = deriveSmallFont(this.secondaryField.getFont(), 2);
        this.secondaryField.setFont(smallFont);
        panel.add(this.secondaryField, layout);
    }

    private Font deriveSmallFont(Font baseFont, int delta) {
        return FontManager.deriveFontStyleSize(baseFont, 0, baseFont.getSize() - delta);
    }

    private void addNameRow(JPanel panel, GridBagConstraints layout) {
        this.primaryLabel = new JLabel(strings[19]);
        layout.insets.top += 5;
        panel.add(this.primaryLabel, layout);
        layout.insets.top -= 5;
        this.primaryField = new JTextField();
        this.primaryField.setEditable(false);
        this.primaryField.setBackground(Color.WHITE);
        Font smallFont = deriveSmallFont(this.primaryField.getFont(), 2);
        this.primaryField.setFont(smallFont);
        panel.add(this.primaryField, layout);
    }

    private JScrollPane createListScroll() {
        this.itemList = new JList<>();
        ListCheckRenderer itemRenderer = new ListCheckRenderer(this);
        this.itemList.setCellRenderer(itemRenderer);
        this.itemList.setSelectionMode(0);
        this.itemList.addMouseListener(new ListClickListener(this));
        this.itemList.addListSelectionListener(new ListSelectionHandler(this));
        this.itemList.addKeyListener(new JListKeyHandler(this));
        this.itemList.setVisibleRowCount(12);
        this.itemList.setPrototypeCellValue(strings[24]);
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(this.itemList);
        return scrollPane;
    }

    private void loadItems() {
        NamedItemList items = buildItemSet();
        populateList(items);
        int itemCount = this.itemList.getModel().getSize();
        if (lastSelected != null && lastSelected.length() > 0) {
            ListItem matchedItem = findItem(lastSelected, this.itemList);
            if (matchedItem != null) this.itemList.setSelectedValue(matchedItem, true);
        }
        if (this.itemList.getSelectedIndex() < 0 && itemCount > 0) {
            this.itemList.setSelectedIndex(0);
        }
    }

    private ListItem findItem(String targetLabel, JList list) {
        boolean isDebugMode = BasePanel.isDebug();
        ListModel model = list.getModel();
        int size = model.getSize();
        for (int i = 0; i < size; ++i) {
            ListItem item = (ListItem) model.getElementAt(i);
            if (item.getLabel().equals(targetLabel)) {
                return item;
            }
            if (isDebugMode) break;
        }
        return null;
    }

    private NamedItemList buildItemSet() {
        ItemFilter filter = new ItemFilter();
        FilterSettings filterSettings = readSettings();
        filter.setSettings(filterSettings);
        DefaultNameList defaultList = DefaultNameList.getInstance();
        return filter.filter(defaultList);
    }

    private FilterSettings readSettings() {
        FilterSettings filterSettings = new FilterSettings();
        filterSettings.setEnabled(this.firstRadio.isSelected());
        filterSettings.setNegated(this.secondRadio.isSelected());
        filterSettings.setWholeWord(this.thirdRadio.isSelected());
        String selectedProfile = (String) this.profileCombo.getSelectedItem();
        filterSettings.setLabel(selectedProfile);
        PropertyList propertyList = PropertyList.getInstance();
        filterSettings.setNames(propertyList.getValues(selectedProfile));
        SortableLabel categoryEntry = (SortableLabel) this.categoryCombo.getSelectedItem();
        filterSettings.setFilterText(categoryEntry.getKey());
        filterSettings.setShowHidden(this.checkOne.isSelected());
        filterSettings.setIncludeDirs(this.checkTwo.isSelected());
        filterSettings.setRecursive(this.checkThree.isSelected());
        filterSettings.setFollowLinks(this.checkFour.isSelected());
        filterSettings.setCaseSensitive(this.checkFive.isSelected());
        filterSettings.setActive(this.radioOne.isSelected());
        filterSettings.setInvert(this.radioTwo.isSelected());
        filterSettings.setExact(this.radioThree.isSelected());
        filterSettings.setVerbose(this.radioFour.isSelected());
        return filterSettings;
    }

    private void populateList(NamedItemList itemSet) {
        boolean notDebugMode = BasePanel.isNotDebug();
        ListItem[] listItems = new ListItem[itemSet.size()];
        int index = 0;
        Iterator<SeqEntry> iterator = itemSet.iterator();
        while (iterator.hasNext()) {
            SeqEntry entry = iterator.next();
            listItems[index] = new ListItem(this, entry);
            index++;
            if (!notDebugMode) return;
        }
        this.itemList.setListData(listItems);
    }

    private void createRadios(GridBagConstraints layout) {
        this.firstRadio = ComponentFactory.createRadioButton(strings[16], 'l', strings[29]);
        this.secondRadio = ComponentFactory.createRadioButton(strings[18], 'u', strings[3]);
        this.thirdRadio = ComponentFactory.createRadioButton(strings[20], 'i', strings[12]);
        ButtonGroup group = new ButtonGroup();
        group.add(this.firstRadio);
        group.add(this.secondRadio);
        group.add(this.thirdRadio);
    }

    private void createButtons(GridBagConstraints layout) {
        this.okButton = ComponentFactory.createButton(strings[13], 'A', strings[21]);
        this.cancelButton = ComponentFactory.createButton(strings[4], 'N', strings[9]);
        this.okButton.addActionListener(new RefreshAction(this));
        boolean debugMode = BasePanel.isDebug();
        this.cancelButton.addActionListener(new RefreshListener2(this));
        layout.gridwidth = 1;

        Insets buttonInsets;
        boolean macLayout = Platform.isMac();
        if (macLayout) {
            buttonInsets = new Insets(2, -2, 0, -2);
            layout.insets = buttonInsets;
        }
        if (!macLayout || debugMode) {
            buttonInsets = new Insets(2, 2, 0, 0);
            layout.insets = buttonInsets;
            Dimension cancelSize = this.cancelButton.getPreferredSize();
            this.okButton.setPreferredSize(cancelSize);
        }

        layout.gridx = 0;
        add(this.okButton, layout);

        layout.gridx = 1;
        add(this.cancelButton, layout);

        layout.insets = new Insets(2, 2, 2, 2);
    }

    @Override
    public void load() throws ConfigException {
        this.settings = readSettings();
        Settings.setFilterSettings(this.settings);

        this.extraValues = collectSelectedNames();
        Settings.setExtraValues(this.extraValues);
    }

    @Override
    public void save() throws ConfigException {
    }

    @Override
    protected void createContent() {
        this.settings = Settings.getFilterSettings();
        this.extraValues = Settings.getExtraValues();
    }

    @Override
    public void addListeners() {
        boolean debugMode = BasePanel.isDebug();

        try {
            applyMode:
            {
                if (this.settings.getEnabled()) {
                    this.firstRadio.setSelected(true);
                    setControlsEnabled(false);
                    if (!debugMode) break applyMode;
                }
                if (this.settings.getNegated()) {
                    this.secondRadio.setSelected(true);
                    setControlsEnabled(true);
                    if (!debugMode) break applyMode;
                }
                if (this.settings.getWholeWord()) {
                    this.thirdRadio.setSelected(true);
                    setControlsEnabled(false);
                    if (!debugMode) break applyMode;
                }
                this.secondRadio.setSelected(true);
                setControlsEnabled(true);
            }

            this.checkOne.setSelected(this.settings.getShowHidden());
            this.checkTwo.setSelected(this.settings.getIncludeDirs());
            this.checkThree.setSelected(this.settings.getRecursive());
            this.checkFour.setSelected(this.settings.getFollowLinks());
            this.checkFive.setSelected(this.settings.getCaseSensitive());
            this.radioOne.setSelected(this.settings.getActive());
            this.radioTwo.setSelected(this.settings.getInvert());
            this.radioThree.setSelected(this.settings.getExact());
            this.radioFour.setSelected(this.settings.getVerbose());

            String categoryKey = this.settings.getFilterText();
            EntryRegistry registry = EntryRegistry.getInstance();
            SortableLabel matchedCategory = registry.findEntry(categoryKey);

            applyCategory:
            {
                if (matchedCategory != null) {
                    this.categoryCombo.setSelectedItem(matchedCategory);
                    if (!debugMode) break applyCategory;
                }
                if (categoryKey.equals(blankOne)) {
                    this.categoryCombo.setSelectedIndex(0);
                    if (!debugMode) break applyCategory;
                }
                if (categoryKey.equals(blankTwo)) {
                    this.categoryCombo.setSelectedIndex(1);
                    if (!debugMode) break applyCategory;
                }
                this.categoryCombo.setSelectedIndex(0);
            }

            String profileName = this.settings.getLabel();

            try {
                this.profileCombo.setSelectedItem(profileName);
            } catch (Exception e) {
                this.profileCombo.setSelectedIndex(0);
            }

            selectItems(this.extraValues);
        } catch (RuntimeException e) {
            App.reportException(e);
        }
    }

    private void selectItems(String[] selectedNames) {
        ListModel model = this.itemList.getModel();
        int modelSize = model.getSize();

        for (int i = 0; i < modelSize; ++i) {
            ListItem item = (ListItem) model.getElementAt(i);
            item.setSelected(false);
            String label = item.getLabel();

            for (int j = 0; j < selectedNames.length; ++j) {
                boolean isMatch = label.equals(selectedNames[j]);
                if (isMatch) item.setSelected(true);
            }
        }
    }

    private String[] collectSelectedNames() {
        ListModel itemModel = this.itemList.getModel();
        int totalItems = itemModel.getSize();
        Vector<String> resultList = new Vector<>();

        for (int index = 0; index < totalItems; ++index) {
            ListItem item = (ListItem) itemModel.getElementAt(index);
            boolean isSelected = item.isSelected();
            if (isSelected) resultList.add(item.getLabel());
        }

        String[] selectedNames = new String[resultList.size()];
        resultList.copyInto(selectedNames);
        return selectedNames;
    }

    final void setItemsChecked(boolean checked) {
        boolean debugMode = BasePanel.isDebug();
        ListModel listModel = this.itemList.getModel();
        int itemCount = listModel.getSize();

        for (int i = 0; i < itemCount; ++i) {
            ListItem currentItem = (ListItem) listModel.getElementAt(i);
            currentItem.setSelected(checked);
            if (debugMode) return;
        }

        this.itemList.repaint();
    }

    final void setControlsEnabled(boolean enabled) {
        this.categoryCombo.setEnabled(enabled);
        this.checkOne.setEnabled(enabled);
        this.checkTwo.setEnabled(enabled);
        this.checkThree.setEnabled(enabled);
        this.checkFour.setEnabled(enabled);
        this.checkFive.setEnabled(enabled);
        this.radioOne.setEnabled(enabled);
        this.radioTwo.setEnabled(enabled);
        this.radioThree.setEnabled(enabled);
        this.radioFour.setEnabled(enabled);
        this.comboLabel.setEnabled(enabled);
        this.groupLabel.setEnabled(enabled);
        this.radioLabel.setEnabled(enabled);
    }

    final void toggleSelected() {
        int selectedIndex = this.itemList.getSelectedIndex();

        if (selectedIndex >= 0) {
            ListModel listModel = this.itemList.getModel();
            ListItem selectedItem = (ListItem) listModel.getElementAt(selectedIndex);
            selectedItem.toggleSelected();
            this.itemList.repaint();
        }
    }

    final void resetFields() {
        this.primaryField.setText(blankOne);
        this.secondaryField.setText(blankOne);
        loadItems();
        setItemsChecked(true);
    }

    private static final String[] strings;

    // Decodes the packed string table in length-prefixed chunks.
    static {
        String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 44;
            position++;
            String chunk = packedLength > 0 ? packed.substring(position, position + chunkLength) : "";
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        lastSelected = "";
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0010';
                        position = -1;
                        break;
                }
                key = 53;
                position++;
                chunk = packedLength > 0 ? packed.substring(position, position + chunkLength) : "";
                pass = 0;
            }
        }
    }

    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
