package seq;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class SequenceEditor extends BasePanel {
    private final int firstIndex = 0;
    private final int secondIndex = 1;
    int rowCount;
    private String[] nameChoices;
    private Vector valueChoices;
    private SpellDictionary store;
    ComponentRegistry nameBoxes = new ComponentRegistry(this, null);
    ComponentRegistry valueBoxes = new ComponentRegistry(this, null);
    ComponentRegistry rowButtons = new ComponentRegistry(this, null);
    private JPanel scrollHolder;
    JPanel rowsPanel;
    JScrollPane scrollPane;
    private JLabel statusLabel = new JLabel("");
    private JButton addButton = new JButton(labels[4]);
    private JButton editButton = new JButton(labels[11]);
    private JButton removeButton = new JButton(labels[5]);
    private JButton moveUpButton = new JButton(labels[21]);
    private JButton moveDownButton = new JButton(labels[6]);
    private final String defaultName = labels[2];
    private final String defaultValue = labels[8];
    RemoveRowAction rowListener = new RemoveRowAction(this, null);
    private static final String[] labels;

    public SequenceEditor() {
        title = defaultName;
        subtitle = defaultValue;
        createContent();
        buildLayout();
        buildButtonPanel();
        registerListeners();
        addListeners();
        validate();
        Dimension preferredSize = getPreferredSize();
        preferredSize.height += 60;
        setPreferredSize(preferredSize);
        setLabel(labels[18]);
    }

    private void buildLayout() {
        scrollHolder = new JPanel(new GridBagLayout());
        rowsPanel = new JPanel(new GridBagLayout());
        scrollPane = new JScrollPane(rowsPanel);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        reloadRows();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0;
        constraints.weightx = 1.0;
        scrollHolder.setBorder(BorderFactory.createTitledBorder(labels[17]));
        scrollHolder.add(scrollPane, constraints);
        add(scrollHolder, constraints);
    }

    private void reloadRows() {
        boolean notDebug = BasePanel.isNotDebug();
        nameBoxes = new ComponentRegistry(this, null);
        valueBoxes = new ComponentRegistry(this, null);
        rowButtons = new ComponentRegistry(this, null);
        rowCount = store.size();
        for(int i = 0; i < rowCount; ++i) {
            addRow(store.nameAt(i), store.valueAt(i));
            if (notDebug) break;
        }
    }

    void addRow(String name, String value) {
        JComboBox nameBox = createNameBox(name);
        JComboBox valueBox = createValueBox(value);
        JButton rowButton = new JButton(labels[0]);
        rowButton.addActionListener(rowListener);
        nameBoxes.addComponent(nameBox);
        valueBoxes.addComponent(valueBox);
        rowButtons.addComponent(rowButton);
    }

    private void layoutRows() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        boolean debug = BasePanel.isDebug();
        constraints.gridy = 0;
        constraints.gridx = 0;
        rowsPanel.add(new JLabel(labels[16]), constraints);
        constraints.gridx = 1;
        rowsPanel.add(new JLabel(labels[9]), constraints);
        for(int i = 0; i < rowCount; ++i) {
            addRowComponents(i);
            if (!debug) return;
        }
        addStatusRow();
    }

    private void addStatusRow() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weighty = 1.0;
        constraints.gridx = 0;
        constraints.gridy = rowCount + 1;
        rowsPanel.add(statusLabel, constraints);
    }

    private void addRowComponents(int index) {
        JComboBox nameBox = (JComboBox)nameBoxes.getComponent(index);
        JComboBox valueBox = (JComboBox)valueBoxes.getComponent(index);
        JButton actionButton = (JButton)rowButtons.getComponent(index);
        int nameColumn = 0;
        int valueColumn = 1;
        int buttonColumn = 2;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        // Row 0 holds the column headers.
        int firstRow = 1;
        constraints.gridx = nameColumn;
        constraints.gridy = firstRow + index;
        rowsPanel.add(nameBox, constraints);
        constraints.gridx = valueColumn;
        rowsPanel.add(valueBox, constraints);
        constraints.gridx = buttonColumn;
        constraints.weightx = 0.0;
        rowsPanel.add(actionButton, constraints);
    }

    private JComboBox createNameBox(String name) {
        JComboBox nameBox = new JComboBox(nameChoices);
        nameBox.setEditable(true);
        nameBox.setSelectedItem(name);
        return nameBox;
    }

    private JComboBox createValueBox(String value) {
        JComboBox valueBox = new JComboBox(valueChoices);
        valueBox.setEditable(false);
        valueBox.setSelectedItem(value);
        Dimension preferredSize = valueBox.getPreferredSize();
        FontMetrics metrics = valueBox.getFontMetrics(valueBox.getFont());
        int padding = 20;
        int textWidth = metrics.stringWidth(SpellDictionary.wrapName(labels[15]));
        int width = Math.max(preferredSize.width, (padding + textWidth));
        preferredSize.width = width;
        valueBox.setPreferredSize(preferredSize);
        return valueBox;
    }

    private void buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = -1;
        constraints.gridy = 0;
        buttonPanel.add(addButton, constraints);
        buttonPanel.add(moveUpButton, constraints);
        constraints.gridy = 1;
        buttonPanel.add(moveDownButton, constraints);
        buttonPanel.add(removeButton, constraints);
        GridBagConstraints panelConstraints = new GridBagConstraints();
        panelConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelConstraints.fill = GridBagConstraints.BOTH;
        panelConstraints.gridx = 0;
        panelConstraints.gridy = -1;
        this.add(buttonPanel, panelConstraints);
    }

    private void registerListeners() {
        addButton.addActionListener(new AddRowAction(this, null));
        editButton.addActionListener(new RemoveRowAction(this, null));
        removeButton.addActionListener(new PrintAction(this, null));
        moveUpButton.addActionListener(new SecondaryAction(this, null));
        moveDownButton.addActionListener(new TertiaryAction(this, null));
    }

    final void refreshView() {
        rowsPanel.removeAll();
        layoutRows();
        rowsPanel.validate();
        scrollPane.validate();
    }

    final void reloadFromStore() {
        store = SpellDictionary.load();
        reloadRows();
        refreshView();
    }

    final void editStore() {
        store = collectPairs();
        ListDialog listDialog = new ListDialog(dialog, store, valueChoices);
        listDialog.show();
        if (!listDialog.wasCancelled()) {
            store = collectPairs();
            valueChoices = listDialog.getItems();
            store.setExtraWords(valueChoices);
            reloadRows();
            refreshView();
        }
    }

    @Override
    protected void createContent() {
        store = SpellDictionary.getInstance();
        rowCount = store.size();
        nameChoices = store.getSortedNames();
        valueChoices = store.getExtraWords();
    }

    @Override
    protected void addListeners() {
        store = SpellDictionary.getInstance();
        reloadRows();
        refreshView();
    }

    @Override
    public void load() {
        store = collectPairs();
        SpellDictionary.setInstance(store);
        SpellDictionary.save();
    }

    final SpellDictionary collectPairs() {
        SpellDictionary pairs = new SpellDictionary();
        boolean debug = BasePanel.isDebug();
        pairs.setExtraWords(valueChoices);
        for(int i = 0; i < nameBoxes.size(); ++i) {
            String name = nameBoxes.getSelectedValue(i);
            String value = valueBoxes.getSelectedValue(i);
            if (!debug)
            return pairs;
            pairs.addEntry(name, value);
        }
        return pairs;
    }

    @Override
    public void save() throws CleanupException {
        try {
            checkNonEmpty();
            checkNoReservedNames();
        }catch(FieldException ex) {
            showValidationError(ex);
            throw new CleanupException(null);
        }
    }

    private void checkNonEmpty() throws FieldException {
        boolean notDebug = BasePanel.isNotDebug();
        for(int i = 0; i < nameBoxes.size(); ++i) {
            String name = nameBoxes.getSelectedValue(i);
            if (name == null || name.trim().length() < 1) throw new FieldException(this, nameBoxes.getComponent(i), labels[7], labels[3]);
            int count = countOccurrences(name, nameBoxes);
            if (count > 1) {
                throw new FieldException(this, nameBoxes.getComponent(i), labels[1], labels[19] + name + labels[14] + count + labels[10]);
            }
            if (notDebug) break;
        }
    }

    private void showValidationError(FieldException e) {
        String details = e.detail;
        new OptionDialog(dialog, details, e.getMessage(), JOptionPane.ERROR_MESSAGE, false);
    }

    private void checkNoReservedNames() throws FieldException {
        boolean debug = BasePanel.isDebug();
        for(int i = 0; i < valueBoxes.size() - 1; ++i) {
            String value = valueBoxes.getSelectedValue(i);
            if (value.equals(labels[13])) throw new FieldException(this, valueBoxes.getComponent(i), labels[9], labels[12]);
            if (!debug) return;
        }
    }

    public String firstUnusedName() {
        boolean notDebug = BasePanel.isNotDebug();
        for(int i = 0; i < nameChoices.length; ++i) {
            String name = nameChoices[i];
            if (notDebug) break;
            if (countOccurrences(name, nameBoxes) == 0) return name;
        }
        return nameChoices[0];
    }

    private int countOccurrences(String s, ComponentRegistry box) {
        String target = s.trim();
        int count = 0;
        boolean debug = BasePanel.isDebug();
        for(int i = 0; i < rowCount; ++i) {
            boolean matches = box.getSelectedValue(i).trim().equalsIgnoreCase(target);
            if (!debug) return matches ? 1 : 0;
            if (matches) {
                count += 1;
            }
        }
        return count;
    }

    public String mostFrequentValue() {
        boolean debug = BasePanel.isDebug();
        int maxCount = 0;
        String best = labels[20];
        for(int i = 0; i < valueBoxes.size(); ++i) {
            String value = valueBoxes.getSelectedValue(i);
            if (!debug) return value;
            if (value != null && !value.equals(labels[13])) {
                int count = countOccurrences(value, valueBoxes);
                if (count >= maxCount) {
                    maxCount = count;
                    best = value;
                }
            }
        }
        return best;
    }

    // Decodes the label table from its packed, length-prefixed blocks.
    static {
        String[] stringCache = new String[22];
        int stringCount = 0;
        String stringConst = "";
        int constLength = "".length();
        char blockSize = '\u0006';
        int charIndex = -1;
        java.util.Arrays.fill(stringCache, "");
        outer: while (true) {
            int decryptKey = 64;
            charIndex++;
            String block = constLength > 0 ? stringConst.substring(charIndex, charIndex + blockSize) : "";
            int stage = -1;
            while (true) {
                String decoded = decodeString(decryptKey, toKeyedChars(block));
                switch (stage) {
                    case 0:
                        stringCache[stringCount++] = decoded;
                        if ((charIndex += blockSize) < constLength) {
                            blockSize = stringConst.charAt(charIndex);
                            break;
                        }
                        labels = stringCache;
                        break outer;
                    default:
                        stringCache[stringCount++] = decoded;
                        if ((charIndex += blockSize) < constLength) {
                            blockSize = stringConst.charAt(charIndex);
                            continue outer;
                        }
                        stringConst = "";
                        constLength = "".length();
                        blockSize = '\u000f';
                        charIndex = -1;
                        break;
                }
                decryptKey = 65;
                charIndex++;
                block = constLength > 0 ? stringConst.substring(charIndex, charIndex + blockSize) : "";
                stage = 0;
            }
        }
    }

    private static char[] toKeyedChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x61;
        }
        return charArray;
    }

    private static final String decodeString(int k, char[] data) {
        int n = 0;
        while (n < data.length) {
            data[n] = (char)(data[n] ^ (k ^ ((n % 7) == 0 ? 94 : ((n % 7) == 1 ? 81 : ((n % 7) == 2 ? 17 : ((n % 7) == 3 ? 98 : ((n % 7) == 4 ? 83 : ((n % 7) == 5 ? 82 : 97))))))));
            n++;
        }
        return new String(data).intern();
    }
}
