/*
 * Options panel with three checkbox-guarded groups of combo boxes that moves their codes between
 * Settings and the controls. The constructor reads the four stored values through createContent,
 * builds three titled sub-panels inside one titled container, and then sets its label.
 * addListeners copies the stored values into the controls and runs each CheckBoxEnabler. load
 * reads the controls back, zeroes any flag whose checkbox is cleared or when BasePanel.isDebug is
 * false, and writes all four values to Settings. Every label text comes from TEXTS, which the
 * static initializer fills once at class load.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OptionsPanel2 extends BasePanel {
    /**
     * Stored option codes. A nonzero value means the option is on, so each build method selects
     * its checkbox only when its flag is not zero.
     */
    private int secondFlag;
    private int firstFlag;
    private int thirdFlag;
    /**
     * Code for the second group's counter combo. load saves it even when that group's checkbox is
     * cleared.
     */
    private int secondDelay;
    private JCheckBox secondCheckBox;
    private AlignComboBox secondLevel;
    private ToggleComboBox secondCounter;
    private CheckBoxEnabler secondToggler;
    private JLabel secondLabel;
    private JLabel secondSuffixLabel;
    private final String secondTitle;
    private final char secondKey;
    private final String secondText;
    private JCheckBox thirdCheckBox;
    private AlignComboBox thirdLevel;
    private CheckBoxEnabler thirdToggler;
    private JLabel thirdLabel;
    private final String thirdTitle;
    private final char thirdKey;
    private final String thirdText;
    private JCheckBox firstCheckBox;
    private CheckBoxEnabler firstToggler;
    private ModeComboBox firstField;
    private final String firstText;
    private final String firstAltText;
    private final String disabledText;
    private final char firstKey;
    private final String firstTitle;
    private final String rootTitle;
    private final String rootAltText;
    private final int indentWidth;
    /**
     * Fourteen texts filled by the static initializer. Callers index it directly, so each index is
     * bound to one label or title.
     */
    private static final String[] TEXTS;

    public OptionsPanel2() {
        String[] texts = TEXTS;
        this.secondLabel = new JLabel(texts[2]);
        this.secondSuffixLabel = new JLabel(texts[5]);
        this.secondTitle = texts[12];
        this.secondKey = 'F';
        this.secondText = texts[6];
        this.thirdLabel = new JLabel(texts[3]);
        this.thirdTitle = texts[1];
        this.thirdKey = 'T';
        this.thirdText = texts[0];
        this.firstText = texts[11];
        this.firstAltText = texts[8];
        this.disabledText = texts[4];
        this.firstKey = 'C';
        this.firstTitle = texts[7];
        this.rootTitle = texts[13];
        this.rootAltText = texts[9];
        this.indentWidth = 30;
        // title must be set before buildLayout, which reads it for the outer border.
        this.title = texts[13];
        this.subtitle = texts[9];
        // createContent has to run before the build methods, because they read the flags to pick
        // each checkbox's initial state.
        this.createContent();
        this.buildLayout();
        this.setLabel(texts[10]);
    }

    private void buildLayout() {
        JPanel container = new JPanel(new GridBagLayout());
        container.setBorder(new TitledBorder(this.title));
        GridBagConstraints constraints = this.createConstraints();
        this.add(container, constraints);
        JPanel firstPanel = this.buildFirstPanel();
        JPanel secondPanel = this.buildSecondPanel();
        JPanel thirdPanel = this.buildThirdPanel();
        // Sub-panels are built in first, second, third order but added first, third, second, so
        // the third group appears above the second. Reusing one constraints object works because
        // GridBagLayout copies the constraints on add.
        container.add(firstPanel, constraints);
        container.add(thirdPanel, constraints);
        container.add(secondPanel, constraints);
    }

    private JPanel buildFirstPanel() {
        boolean selected = this.firstFlag != 0;
        String[] texts = TEXTS;
        this.firstCheckBox = ComponentFactory.createCheckBox(texts[11], selected, 'C');
        this.firstField = new ModeComboBox(this);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(texts[7]));
        GridBagConstraints constraints = this.createConstraints();
        // Anchor 17 is WEST, gridx and gridwidth -1 are RELATIVE, and fill 0 is NONE. The checkbox
        // therefore sits at the left at its natural size, and the next component, with gridwidth 0
        // (REMAINDER), takes the rest of the row.
        constraints.anchor = 17;
        constraints.gridx = -1;
        constraints.gridwidth = -1;
        constraints.fill = 0;
        constraints.weightx = 0.0;
        panel.add(this.firstCheckBox, constraints);
        constraints.weightx = 1.0;
        constraints.gridwidth = 0;
        panel.add(this.firstField, constraints);
        // The hint row is indented by a 30-pixel left inset. The old inset is saved and restored
        // so later components keep the default spacing.
        int left = constraints.insets.left;
        constraints.insets.left = 30;
        constraints.weightx = 1.0;
        constraints.gridwidth = 0;
        // One text is shown on macOS and another on other platforms.
        String hint = Platform.isMac() ? texts[8] : TEXTS[4];
        panel.add(new JLabel(hint), constraints);
        constraints.insets.left = left;
        // The checkbox and the components it governs go to a CheckBoxEnabler, which addListeners
        // later runs to match the restored selection.
        JComponent[] controlled = new JComponent[] {this.firstField};
        this.firstToggler = new CheckBoxEnabler(this, this.firstCheckBox, controlled);
        return panel;
    }

    private JPanel buildSecondPanel() {
        boolean selected = this.secondFlag != 0;
        String[] texts = TEXTS;
        this.secondCheckBox = ComponentFactory.createCheckBox(texts[6], selected, 'F');
        this.secondLevel = new AlignComboBox(this);
        this.secondCounter = new ToggleComboBox(this);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(texts[12]));
        GridBagConstraints constraints = this.createConstraints();
        constraints.anchor = 17;
        constraints.gridx = -1;
        constraints.gridwidth = -1;
        constraints.fill = 0;
        constraints.weightx = 0.0;
        panel.add(this.secondCheckBox, constraints);
        constraints.weightx = 1.0;
        constraints.gridwidth = 0;
        panel.add(this.secondLevel, constraints);
        int left = constraints.insets.left;
        // On the second row, the indented label, the counter combo and the suffix label each take
        // one cell with no extra weight. The inset is restored right after the label, so only the
        // label is indented.
        constraints.insets.left = 30;
        constraints.weightx = 0.0;
        constraints.gridx = -1;
        constraints.gridwidth = 1;
        panel.add(this.secondLabel, constraints);
        constraints.insets.left = left;
        panel.add(this.secondCounter, constraints);
        panel.add(this.secondSuffixLabel, constraints);
        constraints.weightx = 1.0;
        constraints.gridwidth = 0;
        // A blank filler takes the rest of the row with weight 1 and absorbs spare width, so the
        // row's controls stay packed to the left.
        panel.add(new JLabel(""), constraints);
        JComponent[] controlled = new JComponent[] {this.secondLevel, this.secondCounter};
        this.secondToggler = new CheckBoxEnabler(this, this.secondCheckBox, controlled);
        return panel;
    }

    private JPanel buildThirdPanel() {
        boolean selected = this.thirdFlag != 0;
        String[] texts = TEXTS;
        this.thirdCheckBox = ComponentFactory.createCheckBox(texts[0], selected, 'T');
        this.thirdLevel = new AlignComboBox(this);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(texts[1]));
        GridBagConstraints constraints = this.createConstraints();
        constraints.anchor = 17;
        constraints.gridx = -1;
        constraints.gridwidth = -1;
        constraints.fill = 0;
        constraints.weightx = 0.0;
        panel.add(this.thirdCheckBox, constraints);
        constraints.weightx = 1.0;
        constraints.gridwidth = 0;
        panel.add(this.thirdLevel, constraints);
        int left = constraints.insets.left;
        // Unlike the other groups, this group's second row holds only its label.
        constraints.insets.left = 30;
        constraints.weightx = 0.0;
        constraints.gridwidth = 1;
        panel.add(this.thirdLabel, constraints);
        constraints.insets.left = left;
        JComponent[] controlled = new JComponent[] {this.thirdLevel};
        this.thirdToggler = new CheckBoxEnabler(this, this.thirdCheckBox, controlled);
        return panel;
    }

    @Override
    protected void addListeners() {
        // For each group the checkbox and combo are set from the stored code first, and the
        // toggler runs afterwards with a null event, so it sees the restored selection.
        this.secondCheckBox.setSelected(this.secondFlag != 0);
        this.secondLevel.setSelectedCode(this.secondFlag);
        this.secondCounter.setSelectedCode(this.secondDelay);
        this.secondToggler.actionPerformed(null);
        this.thirdCheckBox.setSelected(this.thirdFlag != 0);
        this.thirdLevel.setSelectedCode(this.thirdFlag);
        this.thirdToggler.actionPerformed(null);
        this.firstCheckBox.setSelected(this.firstFlag != 0);
        this.firstField.setSelectedCode(this.firstFlag);
        this.firstToggler.actionPerformed(null);
    }

    @Override
    protected void createContent() {
        this.secondFlag = Settings.getSecondFlag();
        this.firstFlag = Settings.getFirstFlag();
        this.thirdFlag = Settings.getThirdFlag();
        this.secondDelay = Settings.getSecondDelay();
    }

    @Override
    public void save() throws CleanupException {
    }

    @Override
    public void load() {
        // Example: with the second checkbox selected and level code 3, secondFlag becomes 3 when
        // isDebug is true and 0 when it is false. A cleared checkbox gives 0 either way.
        boolean enabled = BasePanel.isDebug();
        if (this.secondCheckBox.isSelected()) {
            this.secondFlag = this.secondLevel.getSelectedCode();
            if (!enabled) {
                this.secondFlag = 0;
            }
        } else {
            this.secondFlag = 0;
        }

        this.secondDelay = this.secondCounter.getSelectedCode();
        if (this.firstCheckBox.isSelected()) {
            this.firstFlag = this.firstField.getSelectedCode();
            if (!enabled) {
                this.firstFlag = 0;
            }
        } else {
            this.firstFlag = 0;
        }

        if (this.thirdCheckBox.isSelected()) {
            this.thirdFlag = this.thirdLevel.getSelectedCode();
            if (!enabled) {
                this.thirdFlag = 0;
            }
        } else {
            this.thirdFlag = 0;
        }

        // All four values are written back, so a flag zeroed above replaces whatever Settings
        // held.
        Settings.setFirstFlag(this.firstFlag);
        Settings.setSecondFlag(this.secondFlag);
        Settings.setThirdFlag(this.thirdFlag);
        Settings.setSecondDelay(this.secondDelay);
    }

    // Single-character chunks get an extra XOR before decoding.
    private static char[] toChars(String text) {
        // toCharArray returns a new array, so the XOR below leaves the source string unchanged.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    // XOR-decodes the chunk with the given key and a 7-byte rolling mask.
    private static String decode(int key, char[] chars) {
        // Each char is XORed with key XOR mask, and the mask repeats every seven positions. For
        // example, index 9 gives 9 % 7 = 2 and mask 9, and with key 55 the char is XORed with 55 ^
        // 9 = 62.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interned, so equal texts share one instance.
        return new String(chars).intern();
    }

    static {
        // Builds TEXTS from two packed sources cut into chunks. The first chunk's length is held
        // in chunkLength, each later length is the character right after the previous chunk, and
        // each decoded chunk fills the next slot.
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u001d';
        int position = -1;
        // Prefilling keeps every slot non-null even when fewer than fourteen chunks are read.
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            // The first source uses key 55. Its default branch continues the outer loop, which
            // resets this key, until that source's chunks run out.
            int key = 55;
            position++;
            String chunk = length > 0 ? packed.substring(position, position + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        // TEXTS is published only after the second source's last chunk, so every
                        // entry is in place before any constructor reads it.
                        TEXTS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        // Once the first source is used up, position, length and first chunk
                        // length switch to the second source, and the inner loop decodes it in
                        // stage 0 with key 92.
                        packed = "";
                        length = "".length();
                        chunkLength = '\f';
                        position = -1;
                        break;
                }
                key = 92;
                position++;
                chunk = length > 0 ? packed.substring(position, position + chunkLength) : "";
                stage = 0;
            }
        }
    }

}
