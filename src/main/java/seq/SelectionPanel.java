/*
 * A Swing settings panel that lets the user pick one of two main options and one of three choices,
 * and check or clear per-category entries in a check-box list. The constructor first reads stored
 * values from Preferences2 and fills entriesByKey with seven category vectors of ConfigEntry. It
 * then builds the components, pushes the stored values into the radio buttons and shows the list
 * for the current category. The combo box and list listeners call back into package-level methods
 * here to switch categories and toggle rows. load() copies radio and entry state back into
 * Preferences2. The static currentKey and defaultSelection are shared by all instances; both start
 * at the first category name and change together.
 */
package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;

public class SelectionPanel extends BasePanel {
    private JButton allButton, noneButton;
    private JComboBox categoryCombo;
    JList entryList;
    private JRadioButton optionOneRadio, optionTwoRadio;
    private boolean optionOneSelected;
    private JRadioButton choiceOneRadio, choiceTwoRadio, choiceThreeRadio;
    private boolean choiceTwoEnabled, choiceThreeEnabled;
    JButton primaryButton;
    private JButton secondaryButton;
    /**
     * Maps each category key from stringTable to a Vector of ConfigEntry. loadEntries fills it
     * with exactly the seven keys that also make up categoryNames, so any combo item can be looked
     * up here.
     */
    Hashtable entriesByKey;

    /**
     * Category whose entries the list shows. Because it is static, a second panel starts on the
     * category the last one chose.
     */
    private static String currentKey;
    /**
     * Used as the combo's initial item and as the category that refreshSelection writes list state
     * back into; setCurrentKey keeps it equal to currentKey.
     */
    private static String defaultSelection;
    private static String[] categoryNames;
    /**
     * Filled once in the static initializer; every label, tooltip and category key in this class
     * is an index into it.
     */
    private static final String[] stringTable;
    private final String defaultKey, altKey, defaultLabel;

    public SelectionPanel() {
        defaultKey = stringTable[11];
        altKey = stringTable[30];
        defaultLabel = stringTable[21];
        // Must exist before createContent runs, since loadEntries clears and fills it.
        entriesByKey = new Hashtable(400);
        title = stringTable[30];
        subtitle = stringTable[11];
        // Order matters: createContent loads values and entries, buildLayout creates the widgets,
        // addListeners needs the radio buttons, and reloadEntries needs entryList.
        createContent();
        buildLayout();
        addListeners();
        reloadEntries();
        setLabel(stringTable[22]);
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setBorder(new TitledBorder(border, stringTable[21]));
        GridBagConstraints gbc = createConstraints();
        // GridBagConstraints constants: anchor 18 is NORTHWEST and fill 2 is HORIZONTAL.
        gbc.anchor = 18;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.fill = 2;
        add(optionsPanel, gbc);

        // Left column: option radio buttons and toggle buttons
        JPanel leftColumn = new JPanel(new GridBagLayout());
        // Right column: category selector, entry list and all/none buttons
        JPanel rightColumn = new JPanel(new GridBagLayout());

        optionsPanel.add(leftColumn, gbc);
        gbc.gridx = 1;
        optionsPanel.add(rightColumn, gbc);

        buildOptionsPanel(leftColumn);
        buildCategoryPanel(rightColumn);

        // With fill 1 (BOTH) and weighty 1.0, this empty label takes all spare vertical space, so
        // the options panel stays pinned to the top.
        JLabel spacer = new JLabel("");
        gbc.fill = 1;
        gbc.weighty = 1.0;
        add(spacer, gbc);
    }

    private void buildOptionsPanel(JPanel panel) {
        GridBagConstraints gbc = createConstraints();
        gbc.anchor = 18;

        JPanel mainOptionsPanel = new JPanel(new GridBagLayout());
        mainOptionsPanel.setBorder(new TitledBorder(border, stringTable[10]));

        JPanel advancedPanel = new JPanel(new GridBagLayout());
        advancedPanel.setBorder(new TitledBorder(border, stringTable[5]));

        JPanel actionPanel = new JPanel(new GridBagLayout());
        actionPanel.setBorder(new TitledBorder(border, stringTable[9]));

        // gridy -1 is RELATIVE, so each add stacks the next panel below the previous one.
        gbc.gridy = -1;
        gbc.fill = 2;
        gbc.weighty = 0.0;
        panel.add(mainOptionsPanel, gbc);
        panel.add(advancedPanel, gbc);
        panel.add(actionPanel, gbc);

        optionOneRadio = ComponentFactory.createRadioButton(stringTable[28],
                'S', stringTable[24]);
        optionTwoRadio = ComponentFactory.createRadioButton(stringTable[8],
                'H', stringTable[26]);

        // The ButtonGroup makes the two main options mutually exclusive; choiceGroup below does
        // the same for the three choices.
        ButtonGroup mainGroup = new ButtonGroup();
        mainGroup.add(optionOneRadio);
        mainGroup.add(optionTwoRadio);

        mainOptionsPanel.add(optionOneRadio, gbc);
        mainOptionsPanel.add(optionTwoRadio, gbc);

        choiceOneRadio = ComponentFactory.createRadioButton(stringTable[27],
                'i', stringTable[27]);
        choiceTwoRadio = ComponentFactory.createRadioButton(stringTable[4],
                't', stringTable[1]);
        choiceThreeRadio = ComponentFactory.createRadioButton(stringTable[14],
                'b', stringTable[13]);

        ButtonGroup choiceGroup = new ButtonGroup();
        choiceGroup.add(choiceOneRadio);
        choiceGroup.add(choiceTwoRadio);
        choiceGroup.add(choiceThreeRadio);

        advancedPanel.add(choiceOneRadio, gbc);
        advancedPanel.add(choiceTwoRadio, gbc);
        advancedPanel.add(choiceThreeRadio, gbc);

        primaryButton = ComponentFactory.createButton(stringTable[31], 'o',
                stringTable[16]);
        secondaryButton = ComponentFactory.createButton(stringTable[19], '&',
                stringTable[29]);

        // A single listener instance serves both action buttons.
        ToggleActionListener toggleListener = new ToggleActionListener(this,
                null);
        primaryButton.addActionListener(toggleListener);
        secondaryButton.addActionListener(toggleListener);

        gbc.gridx = 0;
        gbc.gridy = -1;
        actionPanel.add(primaryButton, gbc);
        actionPanel.add(secondaryButton, gbc);
    }

    private void buildCategoryPanel(JPanel panel) {
        panel.setBorder(new TitledBorder(border, stringTable[6]));
        GridBagConstraints gbc = createConstraints();
        gbc.anchor = 17;

        categoryCombo = new JComboBox(categoryNames);
        categoryCombo.setEditable(false);
        // The selection is set before the listener is added, so this initial choice does not
        // trigger UpdateActionListener.
        categoryCombo.setSelectedItem(defaultSelection);
        categoryCombo.addActionListener(new UpdateActionListener(this, null));

        gbc.gridy = -1;
        gbc.fill = 0;
        panel.add(categoryCombo, gbc);

        gbc.fill = 2;
        panel.add(buildEntryPanel(), gbc);
        panel.add(buildButtonPanel(), gbc);
    }

    private JPanel buildEntryPanel() {
        GridBagConstraints gbc = new GridBagConstraints();
        // gridwidth 0 is REMAINDER and weightx 1.0 lets the scroll pane stretch across the row.
        gbc.gridwidth = 0;
        gbc.fill = 2;
        gbc.anchor = 17;
        gbc.weightx = 1.0;

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(buildListScroll(), gbc);
        return panel;
    }

    private JScrollPane buildListScroll() {
        entryList = new JList();
        CheckListRenderer renderer = new CheckListRenderer(this);
        entryList.setCellRenderer(renderer);
        // 0 is SINGLE_SELECTION, which toggleSelected relies on because it reads a single selected
        // index.
        entryList.setSelectionMode(0);
        entryList.addMouseListener(new ListClickAdapter(this));
        entryList
                .addListSelectionListener(new ScrollToSelectionListener(this));
        entryList.addKeyListener(new SpaceKeyHandler(this));
        entryList.setVisibleRowCount(12);
        // The prototype value fixes row size from one string, so the JList does not measure every
        // item.
        entryList.setPrototypeCellValue(stringTable[32]);

        JScrollPane pane = new JScrollPane();
        pane.getViewport().add(entryList);
        return pane;
    }

    private void reloadEntries() {
        // currentKey must be one of the loaded category keys; for any other key getEntries returns
        // null and setListEntries has nothing to size from.
        setListEntries(getEntries(currentKey));
        entryList.setSelectedIndex(0);
    }

    private Vector getEntries(String key) {
        return (Vector) entriesByKey.get(key);
    }

    /**
     * Wraps entries in OptionItem rows for the list. When the loop runs to the end, count becomes
     * items.size(). For example, five entries with two detached give a three-row array, so
     * detached entries never appear.
     */
    private void setListEntries(Vector entries) {
        boolean flag = BasePanel.isDebug();
        Vector items = new Vector(entries.size());
        int count;

        Iterator iter = entries.iterator();
        while (true) {
            if (!iter.hasNext()) {
                count = items.size();
                break;
            }
            ConfigEntry entry = (ConfigEntry) iter.next();
            count = entry.isDetached() ? 1 : 0;
            if (flag)
                break;
            if (count == 0)
                items.add(new OptionItem(this, entry));
        }

        OptionItem[] items_arr = new OptionItem[count];
        items.copyInto(items_arr);
        entryList.setListData(items_arr);
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = createConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = 0;

        allButton = ComponentFactory.createButton(stringTable[12], 'A',
                stringTable[7]);
        noneButton = ComponentFactory.createButton(stringTable[23], 'N',
                stringTable[3]);

        allButton.addActionListener(new EnableAllListener(this));
        noneButton.addActionListener(new DisableAllListener(this));

        // The All button takes the None button's preferred size so both buttons render at the same
        // width.
        Dimension btnSize = noneButton.getPreferredSize();
        allButton.setPreferredSize(btnSize);

        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(allButton, gbc);
        gbc.gridx = 1;
        panel.add(noneButton, gbc);
        return panel;
    }

    @Override
    public void load() throws ConfigException {
        boolean flag = BasePanel.isDebug();
        Preferences2 mosaic_prefs = App.getPreferences();
        // The three choice radios are encoded as two booleans. choiceOne gives (two=true,
        // three=false), choiceTwo gives (false, true) and choiceThree gives (true, true).
        optionOneSelected = optionOneRadio.isSelected();
        choiceTwoEnabled = choiceThreeRadio.isSelected()
                || choiceOneRadio.isSelected();
        choiceThreeEnabled = choiceThreeRadio.isSelected()
                || choiceTwoRadio.isSelected();

        select: {
            // Decodes the booleans back into a radio. Both true selects choiceThree, only three
            // selects choiceTwo, and otherwise choiceOne is selected. With choiceOne picked,
            // two=true and three=false, so the chain falls through to choiceOne again.
            if (choiceTwoEnabled && choiceThreeEnabled) {
                choiceThreeRadio.setSelected(true);
                if (!flag)
                    break select;
            }
            if (choiceThreeEnabled) {
                choiceTwoRadio.setSelected(true);
                if (!flag)
                    break select;
            }
            choiceOneRadio.setSelected(true);
        }

        // The menu bar is rebuilt only when the main option actually changed.
        if (optionOneSelected != mosaic_prefs.isOptionOneSelected()) {
            mosaic_prefs.setOptionOneSelected(optionOneSelected);
            App.installMenuBar();
        }

        mosaic_prefs.setChoiceTwoEnabled(choiceTwoEnabled);
        mosaic_prefs.setChoiceThreeEnabled(choiceThreeEnabled);
        // The list's check marks must be copied into the shown category's entries before
        // saveEntries runs; otherwise the latest edits would not be persisted.
        applyEntryStates(currentKey);
        saveEntries();
    }

    /**
     * Walks every category vector, not only the shown one, and stores each non-detached entry's
     * enabled flag under its prefix. When a vector is exhausted, continue outer re-reads
     * keys.hasMoreElements(), and the method returns once no keys remain.
     */
    private void saveEntries() {
        boolean flag = BasePanel.isDebug();
        Preferences2 prefs = App.getPreferences();
        Enumeration keys = entriesByKey.keys();
        outer:
        while (true) {
            boolean more = keys.hasMoreElements();
            while (more) {
                String key = (String) keys.nextElement();
                Vector entries = (Vector) entriesByKey.get(key);
                Enumeration items = entries.elements();

                while (true) {
                    if (items.hasMoreElements()) {
                        ConfigEntry entry = (ConfigEntry) items.nextElement();
                        more = entry.isDetached();
                        if (flag)
                            break;
                        if (!more)
                            prefs.setEntryEnabled(entry.getPrefix(),
                                    entry.isEnabled());
                        continue;
                    }
                    if (flag)
                        return;
                    continue outer;
                }
            }
            return;
        }
    }

    @Override
    public void save() throws ConfigException {

    }

    @Override
    protected void createContent() {
        Preferences2 mosaic_prefs = App.getPreferences();
        optionOneSelected = mosaic_prefs.isOptionOneSelected();
        choiceTwoEnabled = mosaic_prefs.isChoiceTwoEnabled();
        choiceThreeEnabled = mosaic_prefs.isChoiceThreeEnabled();
        loadEntries();
    }

    private void loadEntries() {
        // Clearing first means a repeated call replaces the vectors instead of keeping stale ones.
        // The seven keys match categoryNames in the same order.
        entriesByKey.clear();
        putEntries(stringTable[25], new FirstCategoryEntries().createEntries());
        putEntries(stringTable[15], new SecondCategoryEntries().createEntries());
        putEntries(stringTable[0], new ThirdCategoryEntries().createEntries());
        putEntries(stringTable[18], new FourthCategoryEntries().createEntries());
        putEntries(stringTable[17], new FifthCategoryEntries().createEntries());
        putEntries(stringTable[2], new SixthCategoryEntries().createEntries());
        putEntries(stringTable[20], new SeventhCategoryEntries().createEntries());
    }

    /**
     * Stores the vector, then sets each non-detached entry's enabled state from Preferences2 by
     * its prefix. MenuToolBar.isVisibleFor(entry) is passed as the second argument of that lookup.
     */
    private void putEntries(String key, Vector entries) {
        Preferences2 mosaic_prefs = App.getPreferences();
        entriesByKey.put(key, entries);
        boolean flag = BasePanel.isDebug();
        int count = entries.size();

        for (int i = 0; i < count; i++) {
            ConfigEntry entry = (ConfigEntry) entries.elementAt(i);
            if (!entry.isDetached()) {
                entry
                        .setEnabled(mosaic_prefs.getEntryEnabled(entry.getPrefix(),
                                MenuToolBar.isVisibleFor(entry)));
            }
            if (flag)
                break;
        }
    }

    /**
     * Copies list check state back into the entries of the given category. It does nothing for a
     * key with no vector. Rows are matched to entries through findEntry by value, since list rows
     * are OptionItem wrappers and not the entries themselves.
     */
    private void applyEntryStates(String key) {
        boolean flag = BasePanel.isDebug();
        Vector entries = (Vector) entriesByKey.get(key);
        if (entries == null)
            return;

        ListModel model = entryList.getModel();
        int size = model.getSize();

        for (int i = 0; i < size; i++) {
            OptionItem item = (OptionItem) model.getElementAt(i);
            ConfigEntry entry = findEntry(entries, OptionItem.getOption(item));
            entry.setEnabled(item.isSelected());
            if (!flag)
                break;
        }
    }

    /**
     * Matches on getValue().equals. A RuntimeException from one element, such as a null value, is
     * caught so the search can go on to the next element; the method returns null when nothing
     * matches.
     */
    private ConfigEntry findEntry(Vector entries, ConfigEntry target) {
        boolean flag = BasePanel.isDebug();
        int count = entries.size();
        for (int i = 0; i < count; i++) {
            try {
                ConfigEntry entry = (ConfigEntry) entries.elementAt(i);
                if (!entry.getValue().equals(target.getValue()))
                    ;
                else
                    return entry;
            } catch (RuntimeException e) {
                if (flag)
                    break;
            }
            if (flag)
                break;
        }
        return null;
    }

    @Override
    protected void addListeners() {
        boolean flag = BasePanel.isDebug();
        try {
            // Pushes the preference values read in createContent into the radio buttons, then
            // shows the current category. A RuntimeException is passed to App.reportError instead
            // of escaping the constructor.
            optionOneRadio.setSelected(optionOneSelected);
            optionTwoRadio.setSelected(!optionOneSelected);
            select: {
                if (choiceTwoEnabled && choiceThreeEnabled) {
                    choiceThreeRadio.setSelected(true);
                    if (flag)
                        break select;
                }
                if (choiceThreeEnabled) {
                    choiceTwoRadio.setSelected(true);
                    if (flag)
                        break select;
                }
                choiceOneRadio.setSelected(true);
            }

            reloadEntries();
        } catch (RuntimeException e) {
            App.reportError(e);
        }
    }

    /**
     * Changes only the OptionItem check marks. The ConfigEntry objects take the new values later,
     * when applyEntryStates runs from load() or refreshSelection.
     */
    private void setEntriesEnabled(boolean enabled) {
        ListModel model = entryList.getModel();
        boolean flag = BasePanel.isDebug();
        int count = model.getSize();

        for (int i = 0; i < count; i++) {
            OptionItem item = (OptionItem) model.getElementAt(i);
            try {
                item.setSelected(enabled);
            } catch (RuntimeException rte) {
                throw rte;
            }
            if (!flag)
                return;
        }
        entryList.repaint();
    }

    private void updateEntryStates(boolean forceAll) {
        // Resets the radio buttons before the entries themselves are reset below.
        optionOneRadio.setSelected(true);
        boolean flag = BasePanel.isDebug();
        select: {
            if (forceAll) {
                choiceOneRadio.setSelected(true);
                if (flag)
                    break select;
            }
            choiceThreeRadio.setSelected(true);
        }

        Enumeration keys = entriesByKey.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Vector entries = (Vector) entriesByKey.get(key);
            if (!flag)
                return;
            Enumeration items = entries.elements();
            while (items.hasMoreElements()) {
                ConfigEntry entry = (ConfigEntry) items.nextElement();
                if (!entry.isDetached()) {
                    // The new state comes from MenuToolBar.resolveFlag with the entry's index and
                    // forceAll; detached entries keep their current state.
                    entry.setEnabled(MenuToolBar.resolveFlag(entry.getIndex(),
                            forceAll));
                }
            }
        }

        // Rebuilds the OptionItem rows from the entries so the list reflects the reset values.
        reloadEntries();
    }

    final void toggleSelected() {
        // With single selection, the index is -1 when no row is selected, which makes the call a
        // no-op. The repaint is needed because the model is unchanged and only the rendered check
        // state differs.
        int index = entryList.getSelectedIndex();
        if (index >= 0) {
            OptionItem item = (OptionItem) entryList.getModel().getElementAt(
                    index);
            item.toggleSelected();
            entryList.repaint();
        }
    }

    /**
     * Saves the outgoing category's check marks into its entries before switching. Without that
     * step the list would be replaced and those edits lost. defaultSelection still names the old
     * category at this point, because only setCurrentKey updates it.
     */
    final void refreshSelection() {
        applyEntryStates(defaultSelection);
        setCurrentKey((String) categoryCombo.getSelectedItem());
    }

    /**
     * Maps a category number to a key and selects it in the combo, which notifies the listener
     * added in buildCategoryPanel. For example, 4 picks stringTable[18], the fourth name in
     * categoryNames, while 0, 8 or any unlisted number fall to the default, the first category.
     */
    public void selectCategory(int category) {
        boolean flag = BasePanel.isDebug();
        String key;
        switch (category) {
        case 2:
            key = stringTable[0];
            if (!flag)
                break;

        case 4:
            key = stringTable[18];
            if (!flag)
                break;

        case 1:
            key = stringTable[15];
            if (!flag)
                break;

        case 7:
            key = stringTable[17];
            if (!flag)
                break;

        case 5:
            key = stringTable[2];
            if (!flag)
                break;

        case 3:
            key = stringTable[20];
            if (!flag)
                break;

        case 6:
            key = stringTable[2];
            if (!flag)
                break;

        default:
            key = stringTable[25];
            break;
        }
        categoryCombo.setSelectedItem(key);
    }

    /**
     * Both statics move together, which keeps refreshSelection writing into the category the list
     * actually shows.
     */
    private void setCurrentKey(String key) {
        currentKey = key;
        defaultSelection = currentKey;
        reloadEntries();
    }

    /**
     * Static bridge through which code in this package reaches the private updateEntryStates.
     */
    static void applyEntryDefaults(SelectionPanel panel, boolean forceAll) {
        panel.updateEntryStates(forceAll);
    }

    /**
     * Static bridge through which code in this package reaches the private setEntriesEnabled.
     */
    static void setAllEntriesEnabled(SelectionPanel panel, boolean enabled) {
        panel.setEntriesEnabled(enabled);
    }

    /** Checks or clears every entry of the category shown. */
    final void initSelection(boolean enabled) {
        setEntriesEnabled(enabled);
    }

    // Unpacks the string table from two packed blocks with different keys
    static {
        // The table has 33 slots, one more than the highest index used elsewhere (32).
        String[] strs = new String[33];
        int idx = 0;
        String packed = "";
        int len = ""
                .length();
        int c = '\n';
        int i = -1;
        // Every slot starts non-null, so any index not filled by the loops below still holds a
        // String.
        java.util.Arrays.fill(strs, "");
        while (len > 0) {
            i++;
            // Each segment is c characters long starting at i. The character right after a segment
            // gives the next segment's length, and the loop step then skips past that length
            // character. The first block's opening length is 10; the second block's is 21.
            String xorString = packed.substring(i, i + c);
            strs[idx++] = xorDecode(14, toXorChars37(xorString));
            if ((i += c) < len) {
                c = packed.charAt(i);
                continue;
            }
            break;
        }
        packed = "";
        len = ""
                .length();
        c = '\u0015';
        i = -1;
        while (len > 0) {
            i++;
            String xorString = packed.substring(i, i + c);
            strs[idx++] = xorDecode(46, toXorChars37(xorString));
            if ((i += c) < len) {
                c = packed.charAt(i);
                continue;
            }
            break;
        }
        // categoryNames repeats the seven loadEntries keys in the same order, so each combo item
        // is also a key into entriesByKey.
        stringTable = strs;
        categoryNames = (new String[] {
                strs[25],
                strs[15],
                strs[0],
                strs[18],
                strs[17],
                strs[2],
                strs[20]
        });
        currentKey = strs[25];
        defaultSelection = strs[25];
    }

    /**
     * Only a one-character string is changed here, by XOR with 127; longer strings pass through
     * as-is. toCharArray gives a fresh array, so the caller's String is not altered.
     */
    private static char[] toXorChars37(final String xorString) {
        final char chars[] = xorString.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 127;
        }
        return chars;
    }

    /**
     * Modifies the given array in place. Each character is XORed with xor ^ key, where key cycles
     * through seven constants by position. For example, position 8 gives 8 % 7 = 1, so key 64, and
     * with xor 14 the mask is 14 ^ 64 = 78. intern() makes equal results share one instance.
     */
    private static String xorDecode(final int xor, final char[] chars) {
        int length;
        int n;
        char[] array;
        int n2;
        length = chars.length;
        array = chars;
        n2 = xor;
        for (n = 0; length > n; ++n) {
            int key;
            switch (n % 7) {
            case 0:
                key = 47;
                break;
            case 1:
                key = 64;
                break;
            case 2:
                key = 94;
                break;
            case 3:
                key = 5;
                break;
            case 4:
                key = 17;
                break;
            case 5:
                key = 29;
                break;
            default:
                key = 127;
                break;
            }
            // modifies array[n]
            array[n] = (char) (array[n] ^ (n2 ^ key));
        }
        return new String(array).intern();
    }
}
