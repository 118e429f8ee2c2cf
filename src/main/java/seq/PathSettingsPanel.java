/*
 * Builds a settings page with two text fields and a browse button inside one titled GridBagLayout
 * panel, and moves two path strings between those fields and the static Settings accessors. The
 * constructor fills its text fields from the static strings table, then runs createContent,
 * buildLayout and addListeners in that order. createContent caches the stored values, addListeners
 * copies them into the fields, and load reads the fields back and stores them through Settings.
 * save does nothing.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PathSettingsPanel extends BasePanel {

    // GUI components
    JTextField pathField;
    private JTextField valueField;
    private JButton browseButton;

    /**
     * Hold the values between createContent and addListeners, and are replaced by load with
     * whatever the fields contain.
     */
    private String savedFirst;
    private String savedSecond;

    private final String fieldTip;
    private final String titleKey;
    private final int columnCount;
    private final String borderTitle;
    private final String panelTip;
    private final String firstLabel;
    private final String secondLabel;
    private final String browseText;
    private final String pathTip;
    private final String valueTip;
    private final String browseTip;
    private static final String[] strings;

    public PathSettingsPanel() {
        fieldTip = strings[2];
        titleKey = strings[0];
        columnCount = 20;
        borderTitle = strings[8];
        panelTip = strings[6];
        firstLabel = strings[10];
        secondLabel = strings[3];
        // The browse text is the only string chosen at run time: one slot on Mac, another slot
        // elsewhere.
        browseText = Platform.isMac() ? strings[1] : strings[5];
        pathTip = strings[4];
        valueTip = strings[11];
        browseTip = strings[7];

        this.title = strings[2];
        this.subtitle = strings[0];

        // The order matters: createContent fills the cached values, buildLayout creates pathField
        // and valueField, and addListeners then writes into them, so calling it earlier would hit
        // null fields.
        createContent();
        buildLayout();
        addListeners();
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());

        // This one Insets object is referenced by the constraints, so each later change to
        // insets.top alters the constraints for the next add. GridBagLayout clones the
        // constraints, insets included, on each add, so earlier components keep their own gap.
        Insets insets = new Insets(2, 2, 2, 2);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = insets;

        // Outer panel constraints
        constraints.gridx = 0;
        // The inner panel fills the width and takes all spare space, anchored top-left, so the
        // fields stay at the top of the page.
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        var innerPanel = new JPanel(new GridBagLayout());
        innerPanel.setBorder(new TitledBorder(border, strings[8]));
        innerPanel.setToolTipText(strings[6]);
        add(innerPanel, constraints);

        // First field label
        var pathLabel = ComponentFactory.createLabel(strings[10], 'p');
        // Row 0: the first label spans both columns, with a 10 pixel top gap.
        insets.top = 10;  // top inset
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.WEST;
        innerPanel.add(pathLabel, constraints);

        // First field text field
        pathField = new JTextField(20);
        pathField.setToolTipText(strings[4]);
        // Row 1: the field takes column 0 with width 1, leaving column 1 for the browse button,
        // and the gap drops back to 2.
        insets.top = 2;   // top inset
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        innerPanel.add(pathField, constraints);

        // Browse button next to the first field
        browseButton = new JButton(browseText);
        browseButton.setToolTipText(strings[7]);
        constraints.gridx = 1;
        // The button neither stretches nor takes spare width, so the field in column 0 absorbs all
        // horizontal growth.
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        innerPanel.add(browseButton, constraints);
        // The action is constructed with this panel as its argument.
        browseButton.addActionListener(new ApplyAction5(this));

        // Second field label
        var valueLabel = ComponentFactory.createLabel(strings[3], 'i');
        insets.top = 10;   // top inset
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        // gridy RELATIVE lets the layout place the second label after the earlier rows instead of
        // at a numbered row. fill is set back to HORIZONTAL after the button set it to NONE.
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        innerPanel.add(valueLabel, constraints);

        // Second text field
        valueField = new JTextField(20);
        valueField.setToolTipText(strings[11]);
        valueLabel.setLabelFor(valueField);
        insets.top = 2;   // top inset
        constraints.gridwidth = 1;
        // weightx returns to 1.0 after the button set it to 0.0; without this, the second field
        // would not share spare width.
        constraints.weightx = 1.0;
        innerPanel.add(valueField, constraints);

        setLabel(strings[9]);
    }

    @Override
    protected void createContent() {
        // Only caches the stored values; nothing appears in the fields until addListeners copies
        // them in.
        savedFirst = Settings.getFirstPath();
        savedSecond = Settings.getSecondPath();
    }

    @Override
    protected void addListeners() {
        pathField.setText(savedFirst);
        valueField.setText(savedSecond);
    }

    @Override
    public void load() {
        // The current field text becomes the new cached values and is written straight to
        // Settings, so edits are stored here rather than in save.
        savedFirst = pathField.getText();
        savedSecond = valueField.getText();
        Settings.setFirstPath(savedFirst);
        Settings.setSecondPath(savedSecond);
    }

    @Override
    public void save() throws ConfigException {
    }

    // Decodes the encrypted string table
    static {
        String[] decoded = new String[12];
        int decodedIdx = 0;
        String encoded = "";
        int encodedLen = "".length();
        char chunkLength = '\u009e';
        int position = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 41;
            position++;
            // An empty input gives an empty chunk, so substring is skipped.
            String chunk = encodedLen > 0 ? encoded.substring(position, position + chunkLength) : "";
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[decodedIdx++] = value;
                        if ((position += chunkLength) < encodedLen) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[decodedIdx++] = value;
                        if ((position += chunkLength) < encodedLen) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        // The first run is over, so the state is reset before the key 70 step
                        // below.
                        encoded = "";
                        encodedLen = "".length();
                        chunkLength = '*';
                        position = -1;
                        break;
                }
                key = 70;
                position++;
                chunk = encodedLen > 0 ? encoded.substring(position, position + chunkLength) : "";
                pass = 0;
            }
        }
    }

    /**
     * A one-char chunk is XORed with 0x4a before decode; longer chunks are passed through
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    /**
     * Each char is XORed with key XOR a mask cycled by index modulo 7, and the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
