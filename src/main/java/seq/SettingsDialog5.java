/*
 * A modal dialog that lets the user pick sequence names from LookupTable's keys, either one by one
 * in a multi-select list or in groups through buttons and one check box per distinct LookupTable
 * value. A name is selected through selectItem and deselected through deselectItem, both of which
 * find its index in names. applyOption pushes a check box's state onto the list. syncCheckBoxes
 * goes the other way and recomputes each check box from the current list selection. The
 * constructors build, lay out and show the dialog, so a caller reads isAccepted and
 * getSelectedItems once the constructor returns.
 */
package seq;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class SettingsDialog5 extends BaseDialog {

    private final boolean enabled = true;
    private final boolean disabled = false;
    /**
     * Number of list rows shown before the scroll pane scrolls.
     */
    private final int visibleRows = 15;

    /**
     * Upper bounds, in pixels, on the shared preferred size of the three action buttons.
     */
    private final int maxButtonHeight = 24;
    private final int maxButtonWidth = 180;

    JList list;
    /**
     * Keys from LookupTable in list order; index i here is row i of list, and selectItem and
     * deselectItem rely on that match.
     */
    String[] names;
    private Object[] initialSelection;
    /**
     * Maps each distinct LookupTable value (the raw value, not the label text) to its JCheckBox,
     * so setCheckBoxStates can find a box by value.
     */
    private Hashtable checkBoxes = new Hashtable();
    /**
     * Read by isAccepted; nothing in this class sets it to true.
     */
    boolean accepted = false;
    private static final String[] strings;

    // Decodes the dialog's string table.
    static {
        // Nine slots, read below as strings[0] to strings[8]; each slot starts as an empty string
        // through the fill below, so any slot the loop does not reach still holds a String.
        String[] tempStrings = new String[9];
        int arrayIndex = 0;
        String obfuscated = "";
        int length = ""
                .length();
        char obfuscatedChar = '=';
        int i = -1;
        java.util.Arrays.fill(tempStrings, "");
        loop:
        while (true) {
            int prevSeed = 20;
            i++;
            String keyString = length > 0 ? obfuscated.substring(i, i + obfuscatedChar) : "";
            int nextIndex = -1;
            while (true) {
                String decoded = decodeString(prevSeed, toChars(keyString));
                switch (nextIndex) {
                    case 0:
                        tempStrings[arrayIndex++] = decoded;
                        if ((i += obfuscatedChar) < length) {
                            obfuscatedChar = obfuscated.charAt(i);
                            break;
                        }
                        strings = tempStrings;
                        break loop;
                    default:
                        tempStrings[arrayIndex++] = decoded;
                        if ((i += obfuscatedChar) < length) {
                            obfuscatedChar = obfuscated.charAt(i);
                            continue loop;
                        }
                        obfuscated = "";
                        length = ""
                                .length();
                        obfuscatedChar = '\u0018';
                        i = -1;
                        break;
                }
                prevSeed = 73;
                i++;
                keyString = length > 0 ? obfuscated.substring(i, i + obfuscatedChar) : "";
                nextIndex = 0;
            }
        }
    }

    public SettingsDialog5(Frame parent, Object[] initialSelection) {

        // Both constructors pass true for modal, so show() in buildDialog blocks until the dialog
        // closes.
        super(parent, strings[8], true);
        buildDialog(initialSelection);
    }

    public SettingsDialog5(Dialog parent, Object[] initialSelection) {

        super(parent, strings[8], true);
        buildDialog(initialSelection);
    }

    private void buildDialog(Object[] initialSelection) {

        // names must be set before layoutContent, because createListPanel and selectInitial read
        // it.
        names = LookupTable.getKeys();
        this.initialSelection = initialSelection;
        // initialSelection has to be stored before layoutContent runs, because createListPanel
        // calls selectInitial.
        addWindowListener(new DisposeAdapter(this));

        Container content = getContentPane();
        content.setLayout(new GridBagLayout());
        layoutContent(content);

        // Create the button bar across the bottom
        ButtonBarPanel buttonBar = new ButtonBarPanel(getRootPane(),
                new AcceptAction2(this), new DeclineAction(this));
        buttonBar.addTo(content);

        // pack sizes the window from the preferred sizes set during layout, and it has to run
        // before centering so the window's final size is known.
        pack();
        setResizable(false);
        LayoutHelper.centerWindow(this);
        show();
    }

    private void layoutContent(Container content) {

        // Create two panels, one for the buttons, the other for the list
        JPanel all = new JPanel();
        all.setLayout(new GridBagLayout());
        Border etched = BorderFactory.createEtchedBorder();
        all.setBorder(new TitledBorder(etched, strings[2]));

        GridBagConstraints c = new GridBagConstraints();
        // Button column goes at gridx 0 and list at gridx 1, both in row 0, so they sit side by
        // side inside the titled border.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(1, 2, 1, 2);

        JPanel buttons = createButtonPanel();
        c.gridy = 0;
        c.gridx = 0;
        all.add(buttons, c);

        JPanel listPanel = createListPanel();
        c.gridx = 1;
        all.add(listPanel, c);

        // Place the management panels into the dialog.
        c.gridx = 0;
        c.insets = new Insets(6, 6, 6, 6);
        content.add(all, c);
    }

    private JPanel createListPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(1, 2, 1, 2);

        // Only rows whose index matches an index in names are touched by selectItem and
        // deselectItem.
        list = new JList(names);

        // Select the first item, then add a listener.
        list.setSelectedIndex(0);
        list.setVisibleRowCount(visibleRows);
        // The listener is added before selectInitial, so the initial selection made next also
        // reaches SelectionChangeListener2.
        list.addListSelectionListener(new SelectionChangeListener2(this));

        // Size the cells from a prototype text
        list.setPrototypeCellValue(strings[7]);
        // selectInitial clears the selection first, so the index-0 selection above stays only when
        // the loop in selectInitial leaves the list empty and nothing reselects it.
        selectInitial(list);
        panel.add(new JScrollPane(list), c);
        return panel;
    }

    private JPanel createButtonPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 4, 2, 4);

        // Create the buttons that select or deselect all items.
        String selectAllName = strings[4];
        boolean debug = BasePanel.isDebug();
        JButton selectAll = new JButton(selectAllName);
        selectAll.addActionListener(new SelectAllAction2(this));
        c.gridx = 0;
        // RELATIVE stacks each later add one row below the previous one in column 0, check boxes
        // included.
        c.gridy = GridBagConstraints.RELATIVE;
        panel.add(selectAll, c);

        String clearSelectionName = strings[6];
        JButton clearSelection = new JButton(clearSelectionName);
        clearSelection.addActionListener(new ClearSelectionAction(this));
        panel.add(clearSelection, c);

        String applySelectionName = strings[1];
        JButton applySelection = new JButton(applySelectionName);
        applySelection.addActionListener(new ApplySelectionAction(this));
        panel.add(applySelection, c);

        // Make all buttons the same height and width
        Dimension dimension = clearSelection.getPreferredSize();
        // All three buttons take clearSelection's preferred size, capped at 24 by 180; for example
        // a preferred 30 by 200 becomes 24 by 180.
        dimension.height = Math.min(dimension.height, maxButtonHeight);
        dimension.width = Math.min(dimension.width, maxButtonWidth);

        clearSelection.setPreferredSize(dimension);
        selectAll.setPreferredSize(dimension);
        applySelection.setPreferredSize(dimension);

        // Create a check box for each distinct LookupTable value,
        // placed below the buttons.
        String[] distincts = LookupTable.getDistinctValues();

        if (distincts != null) {
            int count = distincts.length;
            int i = 0;
            do {
                if (i >= count) break;
                // Check boxes are added only while BasePanel.isDebug() is true; otherwise the
                // panel holds just the three buttons.
                if (!debug) break;
                panel.add(createCheckBox(distincts[i]), c);
                i++;
            } while (debug);
        }

        return panel;
    }

    private JCheckBox createCheckBox(String label) {

        // The label text wraps the value, but the listener and the map both get the bare value,
        // which is what applyOption and LookupTable compare against.
        String fullLabel = strings[5] + label + strings[3];
        JCheckBox checkBox = new JCheckBox(fullLabel);

        // Add the listener. The checkbox is stored under its value
        // as the key in the Hashtable.
        checkBox.addActionListener(new CheckBoxOptionListener(this, label));
        // A repeated value would replace the earlier map entry, leaving the earlier box without a
        // map entry.
        checkBoxes.put(label, checkBox);
        return checkBox;
    }

    ////////////////////////////////////////////////////////////////
    // Select the individual sequence names associated with value.
    ////////////////////////////////////////////////////////////////

    /**
     * Handles value checkbox action events. Selects or deselects all
     * sequence names associated with the given value.
     */
    void applyOption(String value, boolean doSelect) {

        // We need all the names which have "value" as a value.
        String keys[] = LookupTable.findKeys(value);
        boolean debug = BasePanel.isDebug();

        if (keys != null && keys.length >= 1) {
            int i = 0;
            // Batching the per-name changes inside setValueIsAdjusting lets selection listeners
            // treat them as one adjustment.
            list.setValueIsAdjusting(true);
            do {
                if (i >= keys.length)
                    break;
                if (!debug)
                    return;
                if (doSelect) {
                    selectItem(list, keys[i]);
                    if (!debug)
                        deselectItem(list, keys[i]);
                } else {
                    deselectItem(list, keys[i]);
                }
                i++;
            } while (debug);
            list.setValueIsAdjusting(false);
        }
    }

    ///////////////////////////////////////////////////////////////////
    // Check to see if any checkboxes should be selected or deselected.
    ///////////////////////////////////////////////////////////////////


    final void syncCheckBoxes() {

        // For each name in the list see if the
        // associated checkbox needs to be checked or not.
        boolean debug = BasePanel.isNotDebug();
        // Every value starts as true, and any value owned by an unselected name is set to false,
        // so a box ends checked only when every name with its value is selected. For example, if
        // names A and B map to x and only A is selected, x becomes false.
        Hashtable hashtable = allTrueTable();
        int i = 0;
        do
        {
            if(i >= names.length)
                break;
            if(debug)
                break;
            if(!list.isSelectedIndex(i))
            {
                String key = names[i];
                String value = LookupTable.findValue(key);
                // Names whose value is blank are skipped, because no check box exists for a blank
                // value.
                if(LookupTable.isNonBlank(value))
                    hashtable.put(value, new Boolean(false));
            }
            i++;
        } while(true);
        setCheckBoxStates(hashtable);
    }

    private void setCheckBoxStates(Hashtable map) {

        boolean debug = BasePanel.isNotDebug();
        // Each key is a check-box value from allTrueTable or syncCheckBoxes; strings[0] is printed
        // when no box is registered for a key.
        for (Enumeration elements = map.keys(); elements.hasMoreElements();) {
            String key = (String) elements.nextElement();
            Object obj = checkBoxes.get(key);
            if (obj == null) {
                System.err.println(strings[0]);
                if (!debug)
                    continue;
            }
            JCheckBox checkBox = (JCheckBox) obj;
            Boolean state = (Boolean) map.get(key);
            // setSelected changes the box's state without the user clicking it; whether
            // CheckBoxOptionListener reacts to that depends on that listener.
            checkBox.setSelected(state.booleanValue());
            if (debug)
                break;
        }

    }

    /**
     * Create a table which maps boolean values to every distinct
     * item in the checkboxes table. Initially all values are set
     * to true.
     */

    private Hashtable allTrueTable() {

        boolean debug = BasePanel.isNotDebug();
        Hashtable results = new Hashtable();
        Enumeration keys;
        for (keys = checkBoxes.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            if (debug)
                break;
            results.put(key, new Boolean(true));
            if (debug)
                break;
        }


        // An empty table results when no check boxes were created, and setCheckBoxStates then does
        // nothing.
        return results;
    }

    void selectInitial(JList list) {

        boolean debug = BasePanel.isDebug();
        // Starting from an empty selection means a null or empty initialSelection leaves no row
        // selected.
        list.clearSelection();
        if (initialSelection != null && initialSelection.length >= 1) {
            list.setValueIsAdjusting(true);
            int i = 0;
            do {
                if (i >= initialSelection.length)
                    break;
                // Each element is cast to String, so any other element type throws
                // ClassCastException.
                String name = (String) initialSelection[i];
                selectItem(list, name);
                i++;
                if (!debug)
                    return;
            } while (true);
            list.setValueIsAdjusting(false);
        }
    }

    private void selectItem(JList list, String key) {

        // Pick out this key from the list and select it.
        boolean debug = BasePanel.isDebug();
        int i = 0;
        do {
            if (i >= names.length)
                break;
            // Only the key is trimmed; case is ignored, and the first matching row is the only one
            // selected.
            if (names[i].equalsIgnoreCase(key.trim())) {
                list.addSelectionInterval(i, i);
                break;
            }
            i++;
        } while (debug);
    }

    private void deselectItem(JList list, String key) {

        // Pick out this key from the list and deselect it.
        boolean debug = BasePanel.isDebug();
        int i = 0;
        do {
            if (i >= names.length)
                break;
            if (names[i].equalsIgnoreCase(key.trim())) {
                // Mirrors selectItem, clearing only the first row that matches the trimmed key
                // regardless of case.
                list.removeSelectionInterval(i, i);
                break;
            }
            i++;
        } while (debug);
    }

    public Object[] getSelectedItems() {
        // Returns the selected names in ascending row order, as JList.getSelectedValues does.
        return list.getSelectedValues();
    }

    public boolean isAccepted() {

        return accepted;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // One-char arrays get an extra XOR with 42 before decodeString applies its own masks.
        if(chars.length == 1)
            chars[0] ^= 42;
        return chars;
    }

    // XORs each char with the key and a position-dependent mask.
    private static String decodeString(int key, char[] chars)
    {
        int len = chars.length;
        for(int i = 0; i < len; i++)
        {
            int mask;
            switch(i % 7)
            {
            case 0: // '\0'
                mask = 15;
                break;

            case 1: // '\001'
                mask = 3;
                break;

            case 2: // '\002'
                mask = 50;
                break;

            case 3: // '\003'
                mask = 13;
                break;

            case 4: // '\004'
                mask = 122;
                break;

            case 5: // '\005'
                mask = 88;
                break;

            default:
                mask = 42;
                break;
            }
            // The mask cycles every seven positions; for key 20 at position 0 the char is XORed
            // with 20 ^ 15 = 27. XOR undoes itself, so applying the same key twice restores the
            // input. The result is interned.
            chars[i] ^= key ^ mask;
        }

        return (new String(chars)).intern();
    }
}
