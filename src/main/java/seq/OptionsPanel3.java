/*
 * Builds a settings page of three check boxes and two radio-button groups, fills them from
 * Settings and writes their state back. The constructor runs a fixed sequence: texts are read from
 * TEXTS, the widgets are created, createContent caches the Settings values, layoutPanels builds
 * the two outer panels, the group layouts fill those panels, and addListeners applies the cached
 * values to the widgets. load copies the widget state back into Settings, and save does nothing.
 * Every label and tool tip comes from TEXTS, which the static initializer builds once when the
 * class loads.
 */
package seq;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class OptionsPanel3 extends BasePanel {
    private JCheckBox checkBoxFirst;
    private JCheckBox checkBoxSecond;
    private JCheckBox checkBoxThird;
    private JRadioButton radioFirst;
    private JRadioButton radioSecond;
    private JRadioButton radioThird;
    private JRadioButton radioFourth;
    private JRadioButton radioFifth;
    private final String mainPanelTitle;
    private final String radioPanelTitle;
    private final String checkGroupTitle;
    private final String checkGroupToolTip;
    private final String radioGroupTitle;
    private final String radioGroupToolTip;
    private final String radioPanelToolTip;
    private final String checkBoxFirstText;
    private final String checkBoxSecondText;
    private final String checkBoxThirdText;
    private final String checkBoxFirstToolTip;
    private final String checkBoxSecondToolTip;
    private final String checkBoxThirdToolTip;
    private final String radioFirstText;
    private final String radioFirstToolTip;
    private final String radioSecondText;
    private final String radioSecondToolTip;
    private final String radioThirdText;
    private final String radioThirdToolTip;
    private final String radioFourthText;
    private final String radioFourthToolTip;
    private final String radioFifthText;
    private final String radioFifthToolTip;
    /**
     * These values are cached from Settings by createContent and are only applied to the widgets
     * later, in addListeners. radioMode 0 selects radioFirst and 1 selects radioSecond. Any other
     * value selects radioThird.
     */
    private boolean firstChecked;
    private boolean secondChecked;
    private boolean thirdChecked;
    private boolean reverseFlag;
    private int radioMode;
    private final String panelTitle;
    private final String panelSubtitle;
    /**
     * These panels are null until layoutPanels runs. layoutCheckGroup, layoutRadioGroup and
     * layoutSecondGroup all add into them, so they must run after it.
     */
    JPanel mainPanel;
    JPanel radioPanel;
    Insets defaultInsets;

    /**
     * Entries are read by fixed index from 0 to 27. Any slot the static initializer does not fill
     * holds an empty string rather than null.
     */
    private static final String[] TEXTS;

    public OptionsPanel3() {
        mainPanelTitle = TEXTS[19];
        radioPanelTitle = TEXTS[3];
        checkGroupTitle = TEXTS[22];
        checkGroupToolTip = TEXTS[11];
        radioGroupTitle = TEXTS[12];
        radioGroupToolTip = TEXTS[17];
        radioPanelToolTip = TEXTS[10];
        checkBoxFirstText = TEXTS[4];
        checkBoxSecondText = TEXTS[14];
        checkBoxThirdText = TEXTS[5];
        checkBoxFirstToolTip = TEXTS[24];
        checkBoxSecondToolTip = TEXTS[6];
        checkBoxThirdToolTip = TEXTS[8];
        radioFirstText = TEXTS[2];
        radioFirstToolTip = TEXTS[18];
        radioSecondText = TEXTS[23];
        radioSecondToolTip = TEXTS[13];
        radioThirdText = TEXTS[15];
        radioThirdToolTip = TEXTS[21];
        radioFourthText = TEXTS[7];
        radioFourthToolTip = TEXTS[25];
        radioFifthText = TEXTS[9];
        radioFifthToolTip = TEXTS[0];
        panelTitle = TEXTS[27];
        panelSubtitle = TEXTS[1];
        defaultInsets = new Insets(5, 5, 5, 5);
        // title and subtitle are inherited fields, set here before any component is built.
        this.title = panelTitle;
        this.subtitle = panelSubtitle;
        // The order matters. Widgets must exist before the layouts place them, and the outer
        // panels must exist before the groups are added into them. createContent must fill the
        // cached fields before addListeners copies them onto the widgets.
        this.createComponents();
        this.createContent();
        this.layoutPanels();
        this.layoutCheckGroup();
        this.layoutRadioGroup();
        this.layoutSecondGroup();
        this.addListeners();
        this.setLabel(TEXTS[20]);
    }

    private void createComponents() {
        this.checkBoxFirst = new JCheckBox(checkBoxFirstText);
        this.checkBoxFirst.setToolTipText(checkBoxFirstToolTip);
        this.checkBoxSecond = new JCheckBox(checkBoxSecondText);
        this.checkBoxSecond.setToolTipText(checkBoxSecondToolTip);
        this.checkBoxThird = new JCheckBox(checkBoxThirdText);
        this.checkBoxThird.setToolTipText(checkBoxThirdToolTip);
        this.radioFirst = new JRadioButton(radioFirstText);
        this.radioFirst.setToolTipText(radioFirstToolTip);
        this.radioSecond = new JRadioButton(radioSecondText);
        this.radioSecond.setToolTipText(radioSecondToolTip);
        this.radioThird = new JRadioButton(radioThirdText);
        this.radioThird.setToolTipText(radioThirdToolTip);
        this.radioFourth = new JRadioButton(radioFourthText);
        this.radioFourth.setToolTipText(radioFourthToolTip);
        this.radioFifth = new JRadioButton(radioFifthText);
        this.radioFifth.setToolTipText(radioFifthToolTip);
        // radioFirst, radioSecond and radioThird share this group, so selecting one clears the
        // other two. radioFourth and radioFifth form a second, independent pair.
        ButtonGroup mainButtonGroup = new ButtonGroup();
        mainButtonGroup.add(this.radioFirst);
        mainButtonGroup.add(this.radioSecond);
        mainButtonGroup.add(this.radioThird);
        ButtonGroup showButtonGroup = new ButtonGroup();
        showButtonGroup.add(this.radioFourth);
        showButtonGroup.add(this.radioFifth);
        // focusHandler is inherited from BasePanel and is shared by all eight buttons.
        this.checkBoxFirst.addFocusListener(this.focusHandler);
        this.checkBoxSecond.addFocusListener(this.focusHandler);
        this.checkBoxThird.addFocusListener(this.focusHandler);
        this.radioFirst.addFocusListener(this.focusHandler);
        this.radioSecond.addFocusListener(this.focusHandler);
        this.radioThird.addFocusListener(this.focusHandler);
        this.radioFourth.addFocusListener(this.focusHandler);
        this.radioFifth.addFocusListener(this.focusHandler);
    }

    private void layoutCheckGroup() {
        JPanel luckObjecGroupPanel = new JPanel(new GridBagLayout());
        Border border = this.border;
        luckObjecGroupPanel.setBorder(new TitledBorder(border, checkGroupTitle));
        luckObjecGroupPanel.setToolTipText(checkGroupToolTip);
        // The check group takes row 0 of mainPanel, and the radio group is placed below it in row
        // 1.
        LayoutHelper.addComponentWithInsets(this.mainPanel, luckObjecGroupPanel, 0, 0, 1, 1, 1, 1, 2, 18, this.defaultInsets);
        Insets groupInsets = new Insets(5, 10, 5, 10);
        LayoutHelper.addComponentWithInsets(luckObjecGroupPanel, new JLabel(TEXTS[16]), 0, 0, 0, 1, 1, 1, 2, 18, groupInsets);
        Insets insets = new Insets(5, 20, 5, 20);
        // The three check boxes share row 1 at columns 0, 1 and 2, in the order second, first,
        // third, below the label in row 0.
        this.addCheckBox(luckObjecGroupPanel, this.checkBoxSecond, 0, 1, insets);
        this.addCheckBox(luckObjecGroupPanel, this.checkBoxFirst, 1, 1, insets);
        this.addCheckBox(luckObjecGroupPanel, this.checkBoxThird, 2, 1, insets);
    }

    private void layoutPanels() {
        this.mainPanel = new JPanel(new GridBagLayout());
        this.mainPanel.setBorder(new TitledBorder(this.border, mainPanelTitle));
        this.mainPanel.setToolTipText(checkGroupToolTip);
        LayoutHelper.addComponent(this, this.mainPanel, 0, 0, 1, 1, 1, 0, 2, 18);
        this.radioPanel = new JPanel(new GridBagLayout());
        this.radioPanel.setBorder(new TitledBorder(this.border, radioPanelTitle));
        this.radioPanel.setToolTipText(radioPanelToolTip);
        LayoutHelper.addComponent(this, this.radioPanel, 0, 1, 1, 1, 1, 1, 2, 18);
    }

    private void layoutSecondGroup() {
        Insets insets = new Insets(3, 20, 3, 20);
        // radioFourth and radioFifth are stacked in rows 0 and 1 of radioPanel.
        this.addRadioButton(this.radioPanel, this.radioFourth, 0, 0, insets);
        this.addRadioButton(this.radioPanel, this.radioFifth, 0, 1, insets);
    }

    private void addCheckBox(JPanel panel, JCheckBox cb, int x, int y, Insets insets) {
        LayoutHelper.addComponentWithInsets(panel, cb, x, y, 1, 1, 1, 1, 2, 18, insets);
    }

    private void layoutRadioGroup() {
        JPanel radioGroupPanel = new JPanel(new GridBagLayout());
        radioGroupPanel.setBorder(new TitledBorder(this.border, radioGroupTitle));
        radioGroupPanel.setToolTipText(radioGroupToolTip);
        LayoutHelper.addComponentWithInsets(this.mainPanel, radioGroupPanel, 0, 1, 1, 1, 1, 1, 1, 18, this.defaultInsets);
        Insets insets = new Insets(5, 10, 5, 10);
        LayoutHelper.addComponentWithInsets(radioGroupPanel, new JLabel(TEXTS[26]), 0, 0, 0, 1, 1, 1, 2, 18, insets);
        insets = new Insets(0, 20, 0, 20);
        // The three radio buttons stack in rows 1 to 3, below the label in row 0.
        this.addRadioButton(radioGroupPanel, this.radioFirst, 0, 1, insets);
        this.addRadioButton(radioGroupPanel, this.radioSecond, 0, 2, insets);
        this.addRadioButton(radioGroupPanel, this.radioThird, 0, 3, insets);
    }

    private void addRadioButton(JPanel panel, JRadioButton rb, int x, int y, Insets insets) {
        LayoutHelper.addComponentWithInsets(panel, rb, x, y, 1, 1, 1, 1, 0, 18, insets);
    }

    // Load/save
    @Override
    protected void createContent() {
        this.firstChecked = Settings.isFirstCheckOption();
        this.secondChecked = Settings.isSecondCheckOption();
        this.thirdChecked = Settings.isThirdCheckOption();
        this.radioMode = Settings.getRadioMode();
        this.reverseFlag = Settings.isReverseFlag();
    }

    @Override
    protected void addListeners() {
        // flag comes from the inherited isNotDebug and decides the branches below.
        boolean flag = isNotDebug();
        this.checkBoxFirst.setSelected(this.firstChecked);
        this.checkBoxSecond.setSelected(this.secondChecked);
        this.checkBoxThird.setSelected(this.thirdChecked);
        // With mode 0 and flag false, radioFirst stays selected and the method returns early. With
        // mode 0 and flag true, control falls to the else branch, and selecting radioThird there
        // clears radioFirst through the shared ButtonGroup.
        if (this.radioMode == 0) {
            this.radioFirst.setSelected(true);
            if (!flag) {
                this.radioFourth.setSelected(!this.reverseFlag);
                this.radioFifth.setSelected(this.reverseFlag);
                return;
            }
        }
        if (this.radioMode == 1) {
            this.radioSecond.setSelected(true);
            // With mode 1 and flag true, radioThird is selected right after radioSecond, and the
            // ButtonGroup leaves only radioThird selected.
            if (flag) {
                this.radioThird.setSelected(true);
            }
        } else {
            this.radioThird.setSelected(true);
        }
        // Selecting one of the pair clears the other, so a true reverseFlag leaves radioFifth
        // selected and a false one leaves radioFourth selected.
        this.radioFourth.setSelected(!this.reverseFlag);
        this.radioFifth.setSelected(this.reverseFlag);
    }

    @Override
    public void save() throws ConfigException {
    }

    @Override
    public void load() {
        // flag comes from the inherited isDebug, the opposite check to the one addListeners uses.
        boolean flag = isDebug();
        Settings.setFirstCheckOption(this.checkBoxFirst.isSelected());
        Settings.setSecondCheckOption(this.checkBoxSecond.isSelected());
        Settings.setThirdCheckOption(this.checkBoxThird.isSelected());
        // With radioFirst selected and flag false, mode 0 is written, then control falls through.
        // radioSecond cannot also be selected, so the else branch overwrites the mode with 2.
        if (this.radioFirst.isSelected()) {
            Settings.setRadioMode(0);
            if (flag) {
                Settings.setReverseFlag(this.radioFifth.isSelected());
                return;
            }
        }
        // With radioSecond selected, mode 1 is stored only when flag is true. Otherwise 2 replaces
        // it.
        if (this.radioSecond.isSelected()) {
            Settings.setRadioMode(1);
            if (!flag) {
                Settings.setRadioMode(2);
            }
        } else {
            Settings.setRadioMode(2);
        }
        Settings.setReverseFlag(this.radioFifth.isSelected());
    }

    // Decodes the packed, length-prefixed text table into TEXTS.
    static {
        // The table is pre-filled with empty strings so that any index the loop never reaches is
        // still safe to read.
        String[] decoded = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = 'Z';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        // Each chunk is stored as one length character followed by that many encoded characters.
        // pos points at the length character, and each chunk starts one position after it.
        outer:
        while (packedLength > 0) {
            // The first packed string is decoded with key 44. Each result goes into the next free
            // slot.
            int key = 44;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // When stage 0 runs out of characters, the outer loop ends and the table
                        // is published.
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        // When another chunk remains, its length is read and the outer loop
                        // continues. When the string is used up, the second packed string is
                        // loaded and decoding switches to stage 0.
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '7';
                        pos = -1;
                        break;
                }
                // In stage 0 the second string is decoded with key 5. Its entries follow the first
                // string's entries in the table because count is not reset.
                key = 5;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        TEXTS = decoded;
    }

    /**
     * A chunk of exactly one character is XORed with 0x7a before decode sees it, so it gets two
     * XOR passes. Longer chunks pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where mask cycles through seven values by index
     * modulo 7. For example, with key 44, index 0 uses 44 ^ 116 = 88 and index 7 uses the same
     * value. intern makes equal results share a single String instance.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
