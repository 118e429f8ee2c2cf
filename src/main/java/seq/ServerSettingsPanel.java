/*
 * Builds a Swing settings panel with three text fields, two path buttons and a browse button, and
 * moves three values between those fields and Settings. The constructor reads the stored values,
 * then lays out the components, then copies the values into the fields. That order matters because
 * the fields exist only after layout and the values only after the read. load() writes the current
 * field text back to both the panel's copies and Settings, and save() has an empty body. All
 * visible text comes from a static string table that the class initializer fills before any
 * instance exists.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ServerSettingsPanel extends BasePanel {

    /**
     * Assigned once by the static initializer and indexed 0 to 15 by the layout code.
     */
    private static final String[] strings;
    JTextField primaryField;
    JTextField secondaryField;
    private JTextField tertiaryField;
    JButton primaryButton;
    private JButton secondaryButton;
    private String primaryValue;
    private String secondaryValue;
    private String tertiaryValue;
    private final String sharedText = strings[14];
    private final String dialogText = strings[3];
    private final int columnCount = 20;
    private final String groupTitle = strings[4];
    private final String groupTooltip = strings[9];
    private final String primaryLabelText = strings[11];
    private final String secondaryLabelText = strings[1];
    private final String tertiaryLabelText = strings[8];
    /**
     * Chosen per instance from Platform.isMac(), and both path buttons use this text.
     */
    private final String buttonLabel = Platform.isMac() ? strings[10] : strings[5];
    private final String primaryTooltip = strings[6];
    private final String secondaryTooltip = strings[15];
    private final String tertiaryTooltip = strings[2];
    private final String primaryButtonTooltip = strings[7];
    private final String secondaryButtonTooltip = strings[0];

    public ServerSettingsPanel() {
        // title and subtitle are inherited from BasePanel and are set before any component is
        // built.
        title = strings[14];
        subtitle = strings[3];
        createContent();
        buildLayout();
        addListeners();
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        // The constraints share this one Insets object, so each later change to insets.top affects
        // every add after it. GridBagLayout clones the constraints, insets included, on each add,
        // so components already added keep their spacing.
        Insets insets = new Insets(2, 2, 2, 2);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = insets;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        JPanel groupPanel = new JPanel(new GridBagLayout());
        groupPanel.setBorder(new TitledBorder(border, strings[4]));
        groupPanel.setToolTipText(strings[9]);
        add(groupPanel, gbc);

        // The same gbc is reused for the inner grid, so its position is reset after placing the
        // group panel.
        gbc.gridy = 0;
        JLabel label = ComponentFactory.createLabel(strings[11], 'p');
        // A top inset of 10 sets each label apart from the row above, and it is set back to 2 for
        // the row beneath.
        insets.top = 10;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        groupPanel.add(label, gbc);

        primaryField = new JTextField(20);
        primaryField.setToolTipText(strings[6]);
        insets.top = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        groupPanel.add(primaryField, gbc);

        primaryButton = new JButton(buttonLabel);
        primaryButton.setToolTipText(strings[7]);
        gbc.gridx = 1;
        // Buttons get no fill and zero weight, so column 0, which holds the first field with
        // weight 1.0, takes the spare width.
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        groupPanel.add(primaryButton, gbc);
        primaryButton.addActionListener(new SelectPathAction(this));

        JLabel secondaryLabel = ComponentFactory.createLabel(strings[1], 'r');
        insets.top = 10;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        groupPanel.add(secondaryLabel, gbc);

        secondaryField = new JTextField(20);
        secondaryField.setToolTipText(strings[15]);
        insets.top = 2;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        groupPanel.add(secondaryField, gbc);

        secondaryButton = new JButton(buttonLabel);
        secondaryButton.setToolTipText(strings[0]);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        groupPanel.add(secondaryButton, gbc);
        secondaryButton.addActionListener(new SelectPathAction(this));

        // Placed at row 4, column 1, it keeps fill NONE and weight 0 from the previous button.
        JButton browseButton = new JButton(strings[12]);
        browseButton.addActionListener(new BrowseAction(this));
        gbc.gridy = 4;
        gbc.gridx = 1;
        groupPanel.add(browseButton, gbc);

        JLabel tertiaryLabel = ComponentFactory.createLabel(strings[8], 'i');
        insets.top = 10;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        // -1 equals GridBagConstraints.RELATIVE, so this label, and the field that reuses the
        // value, each go just below the previously added component.
        gbc.gridy = -1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        groupPanel.add(tertiaryLabel, gbc);

        tertiaryField = new JTextField(20);
        tertiaryField.setToolTipText(strings[2]);
        // Only this label is linked to its field with setLabelFor.
        tertiaryLabel.setLabelFor(tertiaryField);
        insets.top = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        groupPanel.add(tertiaryField, gbc);

        setLabel(strings[13]);
    }

    @Override
    protected void createContent() {
        // Runs before buildLayout, so it fills only the plain value fields, because the text
        // fields do not exist yet.
        primaryValue = Settings.getPrimaryValue();
        secondaryValue = Settings.getSecondaryValue();
        tertiaryValue = Settings.getTertiaryValue();
    }

    @Override
    protected void addListeners() {
        // Must run after buildLayout, because before it the text fields are null.
        primaryField.setText(primaryValue);
        secondaryField.setText(secondaryValue);
        tertiaryField.setText(tertiaryValue);
    }

    @Override
    public void load() {
        // Reads the live text first, so afterwards the panel's copies and Settings hold the same
        // values.
        primaryValue = primaryField.getText();
        secondaryValue = secondaryField.getText();
        tertiaryValue = tertiaryField.getText();
        Settings.setPrimaryValue(primaryValue);
        Settings.setSecondaryValue(secondaryValue);
        Settings.setTertiaryValue(tertiaryValue);
    }

    @Override
    public void save() throws ConfigException {
    }

    // Decodes the string table in two groups, the first with key 20 and the second with key 19
    static {
        // Slots are prefilled with empty strings, so unfilled ones are never null. The two groups
        // together must yield at most sixteen segments, or index++ runs past the array.
        String[] decoded = new String[16];
        int index = 0;
        String encoded = "";
        int byteEnd = "".length();
        // keyChar holds the length of the next segment; the first group starts with '9' as that
        // length and the second with '\f'.
        char keyChar = '9';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 20;
            // pos starts at -1, so the first segment begins at 0. For a 3-char segment, pos += 3
            // then lands on the next length char, and this increment steps past it to the next
            // segment's start.
            pos++;
            // With no source chars, an empty segment is decoded instead of calling substring.
            String segment = byteEnd > 0 ? encoded.substring(pos, pos + keyChar) : "";
            // phase -1 sends the first group through the default branch, and phase 0, set below,
            // marks the second.
            int phase = -1;
            while (true) {
                String value = decodeString35(key, unmaskChars(segment));
                switch (phase) {
                    case 0:
                        decoded[index++] = value;
                        // Reaching byteEnd here ends the second group and publishes the finished
                        // table.
                        if ((pos += keyChar) < byteEnd) {
                            keyChar = encoded.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        // While the first group has more segments, control returns to the outer
                        // loop, which sets key back to 20.
                        if ((pos += keyChar) < byteEnd) {
                            keyChar = encoded.charAt(pos);
                            continue outer;
                        }
                        // The first group is finished, so the second source is loaded and its
                        // position restarts at -1 before decoding with key 19.
                        encoded = "";
                        byteEnd = "".length();
                        keyChar = '\f';
                        pos = -1;
                        break;
                }
                key = 19;
                pos++;
                segment = byteEnd > 0 ? encoded.substring(pos, pos + keyChar) : "";
                phase = 0;
            }
        }
    }

    /**
     * Only a one-char segment is XORed with 0x76, and longer or empty segments pass through
     * unchanged.
     */
    private static char[] unmaskChars(String segment) {
        char[] raw = segment.toCharArray();
        if (raw.length == 1) {
            raw[0] ^= 0x76;
        }
        return raw;
    }

    /**
     * Each char is XORed with key combined with one of seven entries picked by its index modulo 7,
     * so positions 1 and 8 use the same entry. The array is changed in place, and interning makes
     * equal results share one instance.
     */
    private static String decodeString35(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char ch = chars[i];
            int keyVal;
            switch (i % 7) {
                case 0: keyVal = 100; break;
                case 1: keyVal = 66;  break;
                case 2: keyVal = 68;  break;
                case 3: keyVal = 100; break;
                case 4: keyVal = 111; break;
                case 5: keyVal = 8;   break;
                default: keyVal = 118; break;
            }
            chars[i] = (char) (ch ^ (key ^ keyVal));
        }
        return new String(chars).intern();
    }
}
