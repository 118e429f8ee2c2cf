/*
 * A settings page with three mutually exclusive radio buttons whose states map onto the header and
 * footer flags of the shared preferences. The class initializer fills a sixteen-entry string table
 * and sets three public names from it. Those names, a directory path and the inherited hintSuffix
 * make up the three button hints. createGeneralPanel rebuilds the hints before creating the
 * buttons that carry them. loadSettings chooses a button from the preferences, and applySettings
 * writes the first two buttons' states back.
 */
package seq;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AK extends AF {
    /**
     * Refreshed from BaseTask2 on every buildHints call; it serves as both the second button's
     * text and part of its hint.
     */
    static String directoryPath;
    public static String primaryName;
    public static String secondaryName;
    public static String tertiaryName;

    protected JRadioButton primaryButton;
    protected JRadioButton secondaryButton;
    protected JRadioButton tertiaryButton;
    /**
     * The three hints are rebuilt by buildHints each time the general panel is created.
     */
    protected static String primaryHint;
    protected static String secondaryHint;
    protected static String tertiaryHint;
    /**
     * Sixteen entries; indexes 0, 3 and 14 also become the public names.
     */
    private static final String[] strings3;

    public AK(Frame owner) {
        super(owner, strings3[9]);
        this.defaultTabKey = strings3[4];
        this.selectSection(this.defaultTabKey);
    }

    /**
     * Must run before the radio buttons are created, because createRadioButton receives these
     * hints.
     */
    private void buildHints() {
        directoryPath = BaseTask2.getDirectoryPath();
        StringBuilder builder = new StringBuilder();
        String[] texts = strings3;
        // Only this hint uses the StringBuilder; the other two are joined with +, but all follow
        // the pattern prefix, name, text, a space, the trimmed primaryName, and hintSuffix.
        primaryHint = builder.append(texts[7]).append(secondaryName).append(texts[10]).append(texts[13]).append(" ").append(primaryName.trim()).append(texts[12]).append(hintSuffix).toString();
        secondaryHint = texts[7] + directoryPath + texts[10] + texts[8] + directoryPath + texts[1] + " " + primaryName.trim() + texts[12] + hintSuffix;
        tertiaryHint = texts[7] + tertiaryName + texts[10] + texts[11] + " " + primaryName.trim() + texts[6] + hintSuffix;
    }

    @Override
    boolean isAvailable() {
        return false;
    }

    @Override
    public String getPageTitle() {
        return strings3[5];
    }

    @Override
    String getPageName() {
        return strings3[15];
    }

    @Override
    String getLabel() {
        return strings3[2];
    }

    @Override
    protected NoteTextPanel createGeneralPanel() {
        // Builds the hints first so the buttons below get current values, including a fresh
        // directory path.
        this.buildHints();
        NoteTextPanel bp = new NoteTextPanel(this);
        bp.setNoteText(this.defaultTabKey);
        JPanel topPanel = bp.topPanel;
        GridBagConstraints constraints = this.createConstraints3();
        constraints.weighty = 0.0;
        constraints.insets.top = 2;
        constraints.weightx = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.fill = 0;
        // Anchor 17 is WEST and fill 0 is NONE, so primaryName sits at the left at its natural
        // size.
        constraints.anchor = 17;
        topPanel.add(new JLabel(primaryName), constraints);

        constraints.weightx = 1.0;
        // This filler has weightx 1.0 and HORIZONTAL fill, so it absorbs the extra width.
        constraints.fill = 2;
        topPanel.add(new JLabel(""), constraints);

        constraints.fill = 2;
        constraints.weighty = 0.0;
        topPanel.add(new JLabel(""), constraints);

        this.primaryButton = this.createRadioButton(secondaryName, 'm', null, primaryHint);
        this.secondaryButton = this.createRadioButton(directoryPath, 'W', null, secondaryHint);
        this.tertiaryButton = this.createRadioButton(tertiaryName, 'b', null, tertiaryHint);
        // The group lets only one button be selected, so the last setSelected(true) call decides
        // the final choice.
        ButtonGroup group = new ButtonGroup();
        group.add(this.primaryButton);
        group.add(this.secondaryButton);
        group.add(this.tertiaryButton);

        JPanel panel = new JPanel(new GridBagLayout());
        // GridBagLayout keeps its own copy of the constraints on each add, so the insets changed
        // between adds affect only the later components: every button is indented by 10, only the
        // first gets a top gap of 5, and only the last gets a bottom gap of 5.
        constraints.insets.top = 5;
        constraints.insets.left = 10;
        panel.add(this.primaryButton, constraints);
        constraints.insets.top = 0;
        panel.add(this.secondaryButton, constraints);
        constraints.insets.bottom = 5;
        panel.add(this.tertiaryButton, constraints);
        // This add also reuses the indented insets, so the whole button panel sits inside the same
        // margins.
        topPanel.add(panel, constraints);

        constraints.weighty = 1.0;
        // weighty 1.0 lets this last filler take all spare height, pushing the controls to the
        // top.
        topPanel.add(new JLabel(""), constraints);

        return bp;
    }

    @Override
    protected void loadSettings() {
        // The hide state is read before super.loadSettings runs, and it only controls whether the
        // checks below return early.
        int[] something = BaseDialog.getHideState();
        super.loadSettings();
        int[] hm = something;
        Preferences2 prefs = App.getPreferences();
        if (prefs.isShowHeader()) {
            this.primaryButton.setSelected(true);
            // When the hide state is null, the first matching flag decides: header true selects
            // the first button, otherwise footer true selects the second, and if both are false
            // the third is selected. When the hide state is non-null, every check falls through
            // and the third button always ends selected.
            if (hm == null) {
                return;
            }
        }

        if (prefs.isShowFooter()) {
            this.secondaryButton.setSelected(true);
            if (hm == null) {
                return;
            }
        }

        this.tertiaryButton.setSelected(true);

    }

    @Override
    protected void applySettings() {
        // The flags mirror the first two buttons, so choosing the third button stores false for
        // both.
        Preferences2 prefs = App.getPreferences();
        prefs.setShowHeader(this.primaryButton.isSelected());
        prefs.setShowFooter(this.secondaryButton.isSelected());
    }

    /**
     * Gives decode a fresh array to modify; single-char chunks are first XORed with 0x25.
     */
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int position = 0;

        while (length > position) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 37;
                    break;
            }

            // The XOR factor is key ^ mask, with the mask repeating every seven positions; e.g.
            // position 3 uses mask 122, and with key 98 the factor is 98 ^ 122 = 24.
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        }

        return (new String(chars)).intern();
    }

    // Decodes the class's string table
    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int length = "".length();
        // Preset length of the first entry; later lengths come from the char that comes before
        // each entry.
        char chunkLength = '2';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 98;
            index++;
            String chunk = length > 0 ? data.substring(index, index + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decode(key, prepareChars(chunk));
                // Stage -1 consumes the first segment with key 98; stage 0 consumes the second
                // with key 64, and only that stage publishes the table.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        // The names are assigned only after all entries are in place, so an index
                        // beyond fifteen would fail class initialization before this point.
                        strings3 = decoded;
                        primaryName = strings3[0];
                        secondaryName = strings3[3];
                        tertiaryName = strings3[14];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        // The first segment is done; the state is reset so the second segment is
                        // read from index -1.
                        data = "";
                        length = "".length();
                        chunkLength = '\u0012';
                        index = -1;
                        break;
                }
                key = 64;
                index++;
                chunk = length > 0 ? data.substring(index, index + chunkLength) : "";
                stage = 0;
            }
        }
    }

}
