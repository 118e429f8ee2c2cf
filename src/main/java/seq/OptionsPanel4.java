/*
 * Builds a settings page that nests two sub-panels and one check box, and moves a single boolean
 * between that check box and the shared ThemeSettings config. The constructor runs createContent,
 * builds the components, lays them out, and then calls addListeners. The null checks in the
 * lifecycle methods are there because createContent first runs before the sub-panels exist.
 * createContent reads the flag from config, addListeners copies it into the check box, load writes
 * the check box state back through setEnabledState, and save only forwards to the second
 * sub-panel.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OptionsPanel4 extends BasePanel {

    /**
     * Each text field copies a fixed slot of the static strings table, and the build methods also
     * index the same slots directly.
     */
    private final String primaryText;
    private final String secondaryText;
    private final String helpText;
    private final String captionText;
    private final String subtitleText;
    private final String tipText;

    SettingsPanel2 firstPanel;
    SettingsPanel secondPanel;

    private JCheckBox enabledCheckBox;

    /**
     * Cached flag shared by the lifecycle methods: createContent fills it from config,
     * addListeners pushes it to the check box, and load refreshes it from the check box.
     */
    private boolean enabled;

    private static final String[] strings;

    public OptionsPanel4() {
        primaryText = strings[1];
        secondaryText = strings[3];
        helpText = strings[0];
        captionText = strings[5];
        subtitleText = strings[2];
        tipText = strings[6];

        this.title = strings[1];
        this.subtitle = strings[3];

        // createContent runs while firstPanel and secondPanel are still null, so only the config
        // read takes effect here; the sub-panels are created by the next call.
        createContent();
        buildComponents();
        buildPanels();

        // Focus listeners are added only after buildPanels, once both sub-panels exist and have
        // been placed.
        firstPanel.addFocusListeners();
        secondPanel.addFocusListeners();

        // addListeners must follow buildComponents because it calls setSelected on enabledCheckBox
        // without a null check.
        addListeners();
        setLabel(strings[4]);
    }

    private void buildComponents() {
        firstPanel = new SettingsPanel2(strings[2]);
        secondPanel = new SettingsPanel(strings[6]);

        // The check box is created unselected; addListeners later sets its real state from the
        // cached flag.
        enabledCheckBox = ComponentFactory.createCheckBox(strings[7], false, 'p');
    }

    private void buildPanels() {
        GridBagConstraints constraints = createConstraints();

        var panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(border, strings[0]));
        panel.setToolTipText(strings[5]);
        // The top inset is raised only after this add, so the value 5 is in place for the three
        // children added next.
        add(panel, constraints);

        constraints.insets.top = 5;
        panel.add(firstPanel, constraints);
        panel.add(secondPanel, constraints);

        var optionsPanel = buildOptionsPanel();
        panel.add(optionsPanel, constraints);
    }

    /**
     * Wraps the check box alone in its own titled GridBagLayout panel, using fresh constraints
     * instead of the caller's modified ones.
     */
    private JPanel buildOptionsPanel() {
        var panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(border, strings[8]));

        GridBagConstraints constraints = createConstraints();
        panel.add(enabledCheckBox, constraints);
        return panel;
    }

    @Override
    protected void createContent() {
        // The null checks cover the constructor's early call, when the sub-panels are not built
        // yet; on later calls both sub-panels are refreshed before the flag is read.
        if (firstPanel != null) {
            firstPanel.createContent();
        }
        if (secondPanel != null) {
            secondPanel.createContent();
        }
        // The flag is taken from the config's alignment value and stays in enabled until
        // addListeners shows it.
        ThemeSettings theme = AppRuntime.getConfig();
        enabled = theme.alignment();
    }

    @Override
    protected void addListeners() {

        if (firstPanel != null) {
            firstPanel.addListeners();
        }

        if (secondPanel != null) {
            secondPanel.addListeners();
        }
        enabledCheckBox.setSelected(enabled);
    }

    @Override
    public void load() {
        if (firstPanel != null) {
            firstPanel.load();
        }

        if (secondPanel != null) {
            secondPanel.load();
        }

        // This is the reverse of addListeners: after both sub-panels run their own load, the check
        // box state becomes the cached flag and is written to the shared config.
        ThemeSettings theme = AppRuntime.getConfig();
        enabled = enabledCheckBox.isSelected();
        theme.setEnabledState(enabled);
    }

    @Override
    public void save() throws ConfigException {

        try {
            // Only secondPanel is saved here; a ConfigException from it is rethrown as the same
            // object, so callers see the original exception and stack trace.
            if (secondPanel != null) {
                secondPanel.save();
            }
        } catch (ConfigException ex) {
            throw (ConfigException) (Throwable) ex;
        }
    }

    // Decodes the encrypted string table
    static {
        // Fills the strings table at class load, so it is ready before the constructor indexes it.
        // Each step skips a length char, takes that many chars as a chunk, decodes it with key 19,
        // stores it, and reads the next length. When the input runs out, the state is reset and
        // the inner loop continues with key 102 until pass 0 publishes the array.
        String[] decoded = new String[9];
        int decodedIdx = 0;
        String encoded = "";
        int encodedLen = "".length();
        char chunkLength = '\n';
        int position = -1;
        // Any slot the loop never reaches stays an empty string instead of null.
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 19;
            position++;
            // When encodedLen is zero, no substring is taken and an empty chunk is decoded
            // instead.
            String chunk = encodedLen > 0 ? encoded.substring(position, position + chunkLength) : "";
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[decodedIdx++] = value;
                        // In pass 0, a further length char makes the inner loop repeat with key
                        // 102; otherwise the table is complete and both loops end.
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
                        // End of the first run: input, length and position are reset, and control
                        // falls through to the key 102 step below.
                        encoded = "";
                        encodedLen = "".length();
                        chunkLength = '\u001c';
                        position = -1;
                        break;
                }
                key = 102;
                position++;
                chunk = encodedLen > 0 ? encoded.substring(position, position + chunkLength) : "";
                pass = 0;
            }
        }
    }

    /**
     * Copies the chunk to a char array; a one-char chunk is first XORed with 0x62, so single
     * characters get an extra mask before decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    /**
     * XORs each char in place with key XOR a mask chosen by index modulo 7, so the masks repeat
     * every seven chars; for example, index 9 uses the index 2 mask. intern returns the pooled
     * instance for equal strings.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
