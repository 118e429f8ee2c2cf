/*
 * Builds a settings form with four combo boxes that offer the same four choice strings, plus a
 * check box, and moves values between the form and the static Settings store. The constructor
 * first reads the stored values through createContent. It then lays out two titled panels and
 * calls addListeners, which here only selects each combo's entry and sets the check box. Setting
 * ints map to choice strings through selectChoice and back through choiceToIndex. load reads the
 * combos, writes the four ints to Settings and persists them. Every caption comes from a static
 * table filled once when the class loads.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Settings panel with four choice combo boxes and an option check box.
 */
public class SettingsPanel4 extends BasePanel {
    private final String captionFirst;
    private final String captionLast;
    private final String captionMiddle;
    private final String captionCombos;
    private final String borderTitle;
    private final String tipPanel;
    private JComboBox firstCombo;
    private JComboBox fourthCombo;
    private JComboBox secondCombo;
    private JComboBox thirdCombo;
    /**
     * Each holds 0 to 3 as returned by choiceToIndex, or whatever int Settings supplied before the
     * combos were read.
     */
    private int firstSetting; // current settings
    private int fourthSetting;
    private int secondSetting;
    private int thirdSetting;
    private boolean checked;
    private JCheckBox checkBox;
    private final String tipFirst;
    private final String tipSecond;
    private final String tipThird;
    private final String tipFourth;
    private final String tipCheck;
    private Vector choiceList;
    private final String choiceDefault;
    private final String choiceOne;
    private final String choiceTwo;
    private final String choiceThree;
    private String[] choices;

    public SettingsPanel4() {
        // title and subtitle are not declared here, so they belong to BasePanel; the chained
        // assignment also keeps a copy in this class.
        title = (captionFirst = strings[14]);
        subtitle = (captionLast = strings[21]);
        captionMiddle = strings[17];
        captionCombos = strings[6];
        borderTitle = strings[19];
        tipPanel = strings[11];
        tipFirst = strings[12];
        tipSecond = strings[5];
        tipThird = strings[1];
        tipFourth = strings[2];
        tipCheck = strings[3];
        choiceList = new Vector();
        choiceDefault = strings[9];
        choiceOne = strings[18];
        choiceTwo = strings[15];
        choiceThree = strings[4];
        choices =
                new String[] { strings[9], strings[18], strings[15], strings[4] };
        for (int f = 0; f < choices.length; f++) choiceList.add(choices[f]);
        fourthCombo = new JComboBox(choiceList);
        thirdCombo = new JComboBox(choiceList);
        secondCombo = new JComboBox(choiceList);
        firstCombo = new JComboBox(choiceList);
        checkBox = new JCheckBox(strings[10]);
        // Disabled, so the box only shows the stored option value set in addListeners and the user
        // cannot toggle it.
        checkBox.setEnabled(false);
        firstCombo.addFocusListener(focusHandler);
        fourthCombo.addFocusListener(focusHandler);
        secondCombo.addFocusListener(focusHandler);
        thirdCombo.addFocusListener(focusHandler);
        checkBox.addFocusListener(focusHandler);
        //
        // Layout the comboboxes and its labels
        //
        createContent();
        buildComboPanel();
        buildCheckPanel();
        // Must run after createContent, because it selects entries from the setting fields that
        // createContent fills.
        addListeners();
        setLabel(strings[8]);
    }

    private void buildCheckPanel() {
        JPanel jpAll =
                new JPanel(new GridBagLayout());
        jpAll.setBorder(
                new TitledBorder(super.border, borderTitle));
        jpAll.setToolTipText(tipPanel);
        LayoutUtil.addComponent(this, jpAll, 0, 1, 1, 1,
                1, 0, 2, GridBagConstraints.NORTHWEST);
        // filler panel that takes up the remaining vertical space
        LayoutUtil.addComponent(this, new JPanel(), 0, 2, 1, 1,
                1, 1, 1, GridBagConstraints.NORTHWEST);
        // Wider bottom inset than the top leaves extra space under the check box inside its titled
        // panel.
        Insets insets = new Insets(5, 10, 15, 10);
        LayoutUtil.addComponentWithInsets(jpAll, checkBox, 0, 0, 1, 1,
                1, 1, 0, GridBagConstraints.WEST, insets);
        checkBox.setToolTipText(tipCheck);
    }

    private void buildComboPanel() {
        JPanel jpAll =
                new JPanel(new GridBagLayout());
        jpAll.setBorder(
                new TitledBorder(super.border, captionMiddle));
        jpAll.setToolTipText(captionCombos);
        LayoutUtil.addComponent(this, jpAll, 0, 0, 1, 1,
                1, 0, 2, GridBagConstraints.NORTHWEST);
        Insets insets = new Insets(10, 10, 10, 10);
        // Heading label sits at row 0, so the combo rows below start at row 1.
        LayoutUtil.addComponentWithInsets(jpAll, new JLabel(strings[7]),
                0, 0, 0, 1, 1, 1, 2, GridBagConstraints.NORTHWEST, insets);
        insets = new Insets(5, 25, 5, 25);
        // Each call puts a caption label in column 0 and its combo in column 1 of the given row.
        addComboRow(jpAll, strings[13], firstCombo, 1, tipFirst);
        addComboRow(jpAll, strings[20], secondCombo, 2, tipSecond);
        addComboRow(jpAll, strings[0], fourthCombo, 3, tipThird);
        addComboRow(jpAll, strings[16], thirdCombo, 4, tipFourth);
    }

    // Implement BasePanel
    @Override
    protected void createContent() {
        firstSetting = Settings.getFirstChoice();
        fourthSetting = Settings.getFourthChoice();
        secondSetting = Settings.getSecondChoice();
        thirdSetting = Settings.getThirdChoice();
        checked = Settings.isOptionChecked();
    }

    // Implement BasePanel
    @Override
    protected void addListeners() {
        selectChoice(fourthSetting, fourthCombo);
        selectChoice(firstSetting, firstCombo);
        selectChoice(secondSetting, secondCombo);
        selectChoice(thirdSetting, thirdCombo);
        checkBox.setSelected(checked);
    }

    /**
     * Maps a stored int to a list entry: 1, 2 and 3 pick their own strings, and any other value,
     * such as 0, -1 or 7, falls through to the strings[9] default entry.
     */
    private void selectChoice(int setting, JComboBox combo) {
        if (setting == 2) {
            combo.setSelectedItem(strings[15]);
        } else if (setting == 3) {
            combo.setSelectedItem(strings[4]);
        } else if (setting == 1) {
            combo.setSelectedItem(strings[18]);
        } else {
            combo.setSelectedItem(strings[9]);
        }
    }

    /* (non-Javadoc)
     * @see seq.BasePanel#load()
     */
    @Override
    public void load() {
        // All four combos are read before any setter runs, so Settings receives the values as they
        // stood together.
        firstSetting = choiceToIndex((String) firstCombo.getSelectedItem());
        fourthSetting = choiceToIndex((String) fourthCombo.getSelectedItem());
        secondSetting = choiceToIndex((String) secondCombo.getSelectedItem());
        thirdSetting = choiceToIndex((String) thirdCombo.getSelectedItem());
        Settings.setFirstChoice(firstSetting);
        Settings.setSecondChoice(secondSetting);
        Settings.setFourthChoice(fourthSetting);
        Settings.setThirdChoice(thirdSetting);
        // Persists only after all four setters, so the stored choices are written as one group.
        Settings.saveSettings();
    }

    /**
     * Inverse of selectChoice: selectChoice(2) selects strings[15], and this returns 2 for it. Any
     * string that matches none of the three checks, the default entry included, gives 0. A null
     * selection throws NullPointerException at equals. If two table entries were equal, the
     * earlier check would win.
     */
    private int choiceToIndex(String choice) {
        if (choice.equals(strings[15])) {
            return 2;
        }
        if (choice.equals(strings[18])) return 1;
        if (choice.equals(strings[4])) {
            return 3;
        }
        return 0;
    }
    /* (non-Javadoc)
     * @see seq.BasePanel#save()
     */
    @Override
    public void save() throws ConfigException {
    }

    private void addComboRow(
            JPanel panel,
            String caption,
            JComboBox combo,
            int row,
            String tip) {
        // One Insets object is shared by the label and the combo, so both get the same spacing.
        Insets insets = new Insets(5, 15, 5, 15);
        JLabel label = new JLabel(caption);
        LayoutUtil.addComponentWithInsets(panel, label, 0, row, 1, 1,
                0, 0, 0, GridBagConstraints.WEST, insets);
        LayoutUtil.addComponentWithInsets(panel, combo, 1, row, 1, 1, 0,
                0, 0, GridBagConstraints.WEST, insets);
        combo.setToolTipText(tip);
        label.setToolTipText(tip);
    }


    /**
     * Holds 22 entries, indexed 0 to 21 by the code above, and is assigned once by the static
     * block.
     */
    private static final String[] strings;

    /**
     * Only a one-character piece has its char XORed with 64; longer pieces pass through unchanged.
     * toCharArray returns a new array, so decrypt can overwrite it in place.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 64);
        }
        return chars;
    }

    /**
     * XORs each char with key ^ a per-position value that repeats every 7 positions. For key 35 at
     * position 0, the mask is 35 ^ 70 = 101.
     */
    private static String decrypt(int key, char[] chars) {
        char[] result = chars;
        int len = chars.length;
        for (int index = 0; index < len; index++) {
            // The starting value read from the char is always replaced, because the switch covers
            // every remainder from 0 to 6.
            int keyChar = result[index];
            switch (index % 7) {
                case 1:
                    keyChar = 25;
                    break;
                case 2:
                    keyChar = 38;
                    break;
                case 3:
                    keyChar = 53;
                    break;
                case 4:
                    keyChar = 85;
                    break;
                case 5:
                    keyChar = 115;
                    break;
                case 6:
                    keyChar = 64;
                    break;
                case 0:
                    keyChar = 70;
                    break;
            }
            result[index] = (char) (result[index] ^ (key ^ keyChar));
        }
        // intern returns the pooled instance, so equal table entries share one reference.
        return new String(result).intern();
    }
    static {
        final String[] results = new String[22];
        int index = 0;
        // first packed block, decoded with key 35
        String pieces = "";
        int length = pieces.length();
        char chunk = '\r';
        int start = -1;
        // Prefilling means every slot the loops never reach holds a string rather than null, so
        // JLabel captions and equals calls never see null.
        java.util.Arrays.fill(results, "");
        // Format: each piece is preceded by one char giving its length, except the first, whose
        // length is the initial chunk of 13. start sits on the length char, start++ steps past it,
        // and substring takes chunk chars. The loop runs only for a non-empty block.
        while (length > 0) {
            start++;
            String piece = pieces.substring(start, start + chunk);
            results[index++] = decrypt(35, toChars(piece));
            // Jumps to the next length char; stopping at or past the end ends the block.
            if ((start += chunk) >= length) break;
            chunk = pieces.charAt(start);
        }
        // second packed block, decoded with key 46
        pieces = "";
        length = pieces.length();
        // The second block begins with a length of 12 and keeps filling results at the current
        // index. Both blocks together must hold at most 22 pieces, or index runs past the array.
        chunk = '\f';
        start = -1;
        while (length > 0) {
            start++;
            String piece = pieces.substring(start, start + chunk);
            results[index++] = decrypt(46, toChars(piece));
            if ((start += chunk) >= length) break;
            chunk = pieces.charAt(start);
        }
        // The table is published only after both blocks are decoded.
        strings = results;
    }
}
