/*
 * A selection dialog offering two radio choices, with a button row below them that can expand into
 * a set of option checkboxes. The checkboxes start from the application settings, and onInit
 * writes their states back. createPanel builds the radio group, and addExtraRows creates the
 * checkbox panel, the checkboxes and the button row. activate, resetControls and onSelect then add
 * or remove the checkboxes and swap the button between its two icons. Every visible text comes
 * from a static 29-entry string table, read by fixed index and filled once when the class loads.
 */
package seq;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class AdvancedPanel extends ItemSelectionDialog {
    /**
     * Set true only by addCheckboxes, and only for the two item types it accepts; cleared by
     * resetControls; onSelect reads it to decide whether to re-add the checkboxes after the panel
     * was cleared.
     */
    private boolean panelBuilt = false;
    private JPanel checkPanel;
    private JLabel iconLabel;
    private JCheckBox lockCheck;
    private JCheckBox sortCheck;
    private JCheckBox cleanCheck;
    private JCheckBox gzipCheck;
    private JCheckBox quickCheck;
    private JCheckBox flagCheck;
    private JButton actionButton;
    private ImageIcon normalIcon;
    private ImageIcon activeIcon;
    /**
     * Both icon names are assigned inside the static initializer from table slots 15 and 22, so
     * they hold values only after class initialisation; addExtraRows loads them as the normal and
     * active icons.
     */
    private static String iconName;
    private static String disabledIconName;
    private static final String[] labels;

    // Decodes the label table.
    static {
        // Each table chunk is followed by one character giving the next chunk's length. The first
        // pass uses key 47 and a first chunk length of 16, and the second uses key 100 and 15.
        // Pre-filling with empty strings leaves slots that no chunk reaches non-null.
        String[] splits = new String[29];
        int index = 0;
        String text = "";
        int size = text.length();
        int offset = 16;
        int blocks = -1;
        java.util.Arrays.fill(splits, "");
        // In the default branch, each first-pass chunk continues the outer loop, which resets the
        // key to 47; once that text is used up, the second text is loaded and control falls into
        // mode 0 with key 100. Mode 0 keeps looping until its text ends, then publishes the table
        // and both icon names.
        outer: while (true) {
            int key = 47;
            blocks++;
            // blocks starts at -1, so the first chunk starts at 0; afterwards blocks points at a
            // length character and the increment skips it. With offset 16, the chunk is characters
            // 0 to 15, the length sits at 16 and the next chunk starts at 17.
            String part = size > 0 ? text.substring(blocks, blocks + offset) : "";
            int mode = -1;
            while (true) {
                String decoded = decrypt3(key, xorChars(part));
                switch (mode) {
                    case 0:
                        splits[index++] = decoded;
                        if ((blocks += offset) < size) {
                            offset = text.charAt(blocks);
                            break;
                        }
                        labels = splits;
                        iconName = labels[15];
                        disabledIconName = labels[22];
                        break outer;
                    default:
                        splits[index++] = decoded;
                        if ((blocks += offset) < size) {
                            offset = text.charAt(blocks);
                            continue outer;
                        }
                        text = "";
                        size = text.length();
                        offset = 15;
                        blocks = -1;
                        break;
                }
                key = 100;
                blocks++;
                part = size > 0 ? text.substring(blocks, blocks + offset) : "";
                mode = 0;
            }
        }
    }

    public AdvancedPanel(JFrame parent, String title, Selection3 mode) {
        super(parent, title, mode);
    }

    @Override
    JPanel createPanel() {
        JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());
        Insets insets = new Insets(2, 2, 2, 2);
        String fullText = primaryLabel();
        String subText = secondaryLabel();
        String itemText = buttonText();
        String title = titleText();
        main.setBorder(new TitledBorder(title));
        firstRadio = ComponentFactory.createRadioButton(
            subText, 'a', itemText);
        secondRadio = ComponentFactory.createRadioButton(
            fullText, 's', labels[12]);
        // secondRadio sits in column 0 and firstRadio in column 1; both share a ToggleListener
        // type, and the ButtonGroup makes them mutually exclusive.
        LayoutUtil.addComponent(main, secondRadio, 0, 0, 1, 1,
            1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.CENTER, insets);
        LayoutUtil.addComponent(main, firstRadio, 1, 0, 1, 1,
            1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.CENTER, insets);
        firstRadio.addActionListener(new ToggleListener(this, null));
        secondRadio.addActionListener(new ToggleListener(this, null));
        ButtonGroup group = new ButtonGroup();
        group.add(firstRadio);
        group.add(secondRadio);
        // Selecting a button programmatically does not fire its action listeners, so no
        // ToggleListener runs for this default.
        secondRadio.setSelected(true);
        // The wrapper places the titled panel as a full-width cell that fills both ways.
        JPanel wrapper = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        wrapper.add(main, gbc);
        return wrapper;
    }

    @Override
    protected void addExtraRows(JPanel container,
            GridBagConstraints gbc) {
        checkPanel = new JPanel(new GridBagLayout());
        // This changes the caller's constraints, so gridwidth stays 2 for anything the caller adds
        // afterwards.
        gbc.gridwidth = 2;
        container.add(checkPanel, gbc);
        ThemeSettings settings = App.getSettings();
        // Settings store a disabled flag, so the lock checkbox shows its inverse; onInit inverts
        // it again when saving.
        boolean lockState = !settings.isLockDisabled();
        lockCheck = ComponentFactory.createCheckBox(
            labels[28], lockState, 'p');
        lockCheck.setToolTipText(labels[21]);
        boolean sortState = settings.isSortEnabled();
        sortCheck = ComponentFactory.createCheckBox(
            labels[18], sortState, 's');
        boolean cleanState = settings.isCleanEnabled();
        cleanCheck = ComponentFactory.createCheckBox(
            labels[1], cleanState, 'c');
        boolean gzipState = settings.isGzipEnabled();
        gzipCheck = ComponentFactory.createCheckBox(
            labels[9], gzipState, 'g');
        boolean quickState = settings.isQuickEnabled();
        quickCheck = ComponentFactory.createCheckBox(
            labels[10], quickState, 'q');
        boolean flagState = settings.isFlagEnabled();
        flagCheck = ComponentFactory.createCheckBox(
            labels[5], flagState, 'F');
        flagCheck.setToolTipText(labels[16]);
        iconLabel = new JLabel(labels[6]);
        normalIcon = IconLoader.loadIcon(iconName);
        activeIcon = IconLoader.loadIcon(disabledIconName);
        actionButton = new JButton(normalIcon);
        // All six checkboxes exist now, but only the button row is added; addCheckboxes adds the
        // checkboxes later. This call must follow the creation of iconLabel and actionButton
        // because it adds both.
        addButtonRow();
        actionButton.addActionListener(new RunIfSelectedListener(this, null));
    }

    /**
     * The label and button go in consecutive cells of row 0, and the trailing empty label with
     * weightx 1 takes the spare width, keeping them at the left. The same constraints then stretch
     * the row across checkPanel's row 0.
     */
    private void addButtonRow() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = 0;
        JPanel row = new JPanel(new GridBagLayout());
        row.add(iconLabel, gbc);
        row.add(actionButton, gbc);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        row.add(new JLabel(""), gbc);
        checkPanel.add(row, gbc);
    }

    /**
     * This also removes the button row, so isLabelShown turns false and onSelect will rebuild the
     * row.
     */
    private void clearPanel() {
        checkPanel.removeAll();
        refreshLayout();
    }

    /**
     * Only the checkboxes are removed and the button row stays. Clearing panelBuilt stops onSelect
     * from re-adding the checkboxes.
     */
    final void resetControls() {
        removeComponent(lockCheck);
        removeComponent(sortCheck);
        removeComponent(cleanCheck);
        removeComponent(quickCheck);
        removeComponent(gzipCheck);
        removeComponent(flagCheck);
        actionButton.setIcon(normalIcon);
        refreshLayout();
        panelBuilt = false;
    }

    private void removeComponent(Component comp) {
        // Any exception from remove is ignored, so resetControls goes on to the remaining
        // checkboxes.
        try {
            checkPanel.remove(comp);
            return;
        } catch (Exception e) {
            return;
        }
    }

    private void refreshLayout() {
        // pack resizes the window to the new preferred size after rows are added or removed;
        // validate and repaint then refresh the display.
        pack();
        validate();
        repaint();
    }

    /**
     * The active icon is set even when addCheckboxes adds nothing for the current item type.
     */
    final void activate() {
        addCheckboxes();
        actionButton.setIcon(activeIcon);
        refreshLayout();
    }

    private void addCheckboxes() {
        // gridx 0 with relative rows plus REMAINDER stacks each checkbox on its own line below the
        // button row. The sort checkbox appears only for the labels[0] type, and other types leave
        // the panel and panelBuilt unchanged.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.WEST;
        if (itemType.equals(labels[26]) || itemType.equals(labels[0])) {
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            checkPanel.add(lockCheck, gbc);
            if (itemType.equals(labels[0])) {
                checkPanel.add(sortCheck, gbc);
            }
            checkPanel.add(cleanCheck, gbc);
            checkPanel.add(gzipCheck, gbc);
            checkPanel.add(quickCheck, gbc);
            checkPanel.add(flagCheck, gbc);
            panelBuilt = true;
        }
    }

    @Override
    protected void onSelect(String selection) {
        // For the two registry keys, if the button row is already shown, nothing changes.
        // Otherwise the row is re-added, the checkboxes come back if they were built, and the icon
        // is active unless a hide state exists. With a non-null hide state, control falls through
        // to clearPanel, which removes what was just added; any other selection simply clears the
        // panel.
        int[] state = BaseDialog.getHideState();
        if (selection.equals(ColumnRegistry.primaryKey) || selection.equals(ColumnRegistry.secondaryKey)) {
            if (isLabelShown()) {
                return;
            }
            addButtonRow();
            if (panelBuilt) {
                addCheckboxes();
                actionButton.setIcon(activeIcon);
                if (state != null) {
                    actionButton.setIcon(normalIcon);
                }
            } else {
                actionButton.setIcon(normalIcon);
            }
            refreshLayout();
            if (state == null) {
                return;
            }
        }
        clearPanel();
    }

    boolean isLabelShown() {
        // The null check covers calls made before addExtraRows has created checkPanel.
        return checkPanel != null && checkPanel.isAncestorOf(iconLabel);
    }

    final boolean isCheckShown() {
        // Unlike isLabelShown, this asks whether the whole dialog contains the lock checkbox; it
        // returns false before addExtraRows runs.
        if (lockCheck == null) {
            return false;
        }
        return isAncestorOf(lockCheck);
    }

    @Override
    protected void onInit() {
        // All six states are saved whether or not the checkboxes are currently shown; this relies
        // on addExtraRows having created them.
        ThemeSettings settings = App.getSettings();
        settings.setLockDisabled(!lockCheck.isSelected());
        settings.setSortEnabled(sortCheck.isSelected());
        settings.setCleanEnabled(cleanCheck.isSelected());
        settings.setGzipEnabled(gzipCheck.isSelected());
        settings.setQuickEnabled(quickCheck.isSelected());
        settings.setFlagEnabled(flagCheck.isSelected());
    }

    private String primaryLabel() {
        if (itemType.equals(labels[26]) && multiSelect) {
            return labels[20];
        }
        if (itemType.equals(labels[26]) && !multiSelect) {
            return labels[27];
        }
        return labels[2];
    }

    private String secondaryLabel() {
        if (itemType.equals(labels[26])) {
            return labels[8];
        }
        if (itemType.equals(labels[0])) {
            return labels[24];
        }
        if (itemType.equals(labels[25]) || itemType.equals(labels[3])) {
            return labels[13];
        }
        return labels[19];
    }

    private String titleText() {
        if (itemType.equals(labels[25])) {
            return labels[4];
        }
        if (itemType.equals(labels[3])) {
            return labels[14];
        }
        return labels[7];
    }

    private String buttonText() {
        // hasHistory wins over hasExtras when both are set.
        if (hasHistory) {
            return labels[17];
        }
        if (hasExtras) {
            return labels[11];
        }
        return labels[23];
    }

    public boolean isFlagged() {
        // Returns the inherited multiEntry field unchanged.
        return multiEntry;
    }

    private static char[] xorChars(String text) {
        // Only one-character chunks get this extra XOR before decrypt3; longer chunks pass through
        // untouched.
        char[] buf = text.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= '\031';
        }
        return buf;
    }

    /**
     * Each character is XORed in place with mask XOR a value picked by its position modulo 7;
     * index 9, for example, gives 9 % 7 = 2 and uses 14. Running it twice with the same mask
     * restores the input.
     */
    private static String decrypt3(int mask, char[] enc) {
        char[] buf = enc;
        int len = buf.length;
        int i = 0;
        while (len > i) {
            char ch = buf[i];
            int op = i % 7;
            int xorVal;
            switch (op) {
                case 0:
                    xorVal = 18;
                    break;
                case 1:
                    xorVal = 80;
                    break;
                case 2:
                    xorVal = 14;
                    break;
                case 3:
                    xorVal = 8;
                    break;
                case 4:
                    xorVal = 91;
                    break;
                case 5:
                    xorVal = 69;
                    break;
                default:
                    xorVal = 25;
                    break;
            }
            ch = (char) (ch ^ (mask ^ xorVal));
            buf[i] = ch;
            i++;
        }
        return new String(buf).intern();
    }
}
