/*
 * A configuration page that lets the user turn a host name on or off and type the name in. The
 * constructor first loads the stored name and flag into fields, then builds the checkbox, label,
 * text field and note, then copies the stored values into those widgets. load() reads the widgets,
 * resolves the name to an address and writes the address, name and flag to the preferences. save()
 * acts only when the checkbox differs from the last loaded flag, showing dialogs that may flip it
 * back. All visible text comes from the static string table.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Configuration page for the host name.
 */
public class HostNamePage extends BasePanel {

    private final String titleText = strings[5];
    private final String hintText = strings[10];

    /**
     * Created in createPanel, so it is null until buildLayout has run.
     */
    private JCheckBox enableCheckBox;
    private JTextField hostField;

    /**
     * Set by createContent and by load(); save() treats the enabled flag as the previous state to
     * compare against.
     */
    private String hostName;
    private boolean enabled;

    /** Creates a new HostNamePage panel. */
    public HostNamePage() {
        super.title = titleText;
        super.subtitle = hintText;
        // Order matters: addListeners reads hostName and enabled and writes to widgets that
        // buildLayout creates, so moving either call after it would throw a NullPointerException.
        createContent();
        buildLayout();
        addListeners();
        setLabel(strings[1]);
    }

    private void buildLayout() {
        add(createPanel(), createConstraints());
    }

    private JPanel createPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(strings[5]));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // REMAINDER puts each component on its own row, so the panel stacks vertically.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets.top = 5;
        gridBagConstraints.insets.bottom = 5;
        gridBagConstraints.insets.left = 5;
        gridBagConstraints.insets.right = 5;

        String checkLabel = strings[8];
        enableCheckBox = new JCheckBox(checkLabel);
        panel.add(enableCheckBox, gridBagConstraints);

        String fieldLabel = strings[0];
        JLabel hostLabel = new JLabel(fieldLabel);
        // Raises the left inset from 5 to 25 so the label and the text field below it are indented
        // under the checkbox.
        gridBagConstraints.insets.left += 20;
        panel.add(hostLabel, gridBagConstraints);

        // Widens the text field by 150 pixels beyond its preferred width; the setting carries over
        // to later components added with these constraints.
        gridBagConstraints.ipadx = 150;
        hostField = new JTextField();
        Preferences2 preferences = App.getPreferences();
        // This default is shown only briefly, because addListeners later replaces it with the
        // stored host name.
        hostField.setText(preferences.getDefaultHostName());
        panel.add(hostField, gridBagConstraints);

        String infoText = strings[6];
        NoteArea infoArea = new NoteArea();
        infoArea.setRows(2);
        infoArea.setEditable(false);
        infoArea.setWrapStyleWord(true);
        infoArea.setLineWrap(true);
        infoArea.setOpaque(false);
        infoArea.setText(infoText);

        // Top inset drops from 5 to 0 and the left inset returns to 5, so the note sits close
        // under the field and lines up with the checkbox.
        gridBagConstraints.insets.top -= 5;
        gridBagConstraints.insets.left = 5;
        panel.add(infoArea, gridBagConstraints);

        return panel;
    }
    
    @Override
    public void load() throws ConfigException {

        // Trimming means a name of only spaces counts as empty and skips the lookup.
        hostName = hostField.getText().trim();
        enabled = enableCheckBox.isSelected();

        String hostAddress = "";
        if (hostName.length() > 0) { 
            try {
                // For a name that is already an address literal, InetAddress returns it without a
                // name lookup.
                hostAddress = InetAddress.getByName(hostName).getHostAddress();
            }
            catch (UnknownHostException exception) {
                // A failed lookup is only logged; the address stays empty and the preferences
                // below are still written.
                String message = strings[3] + hostName;
                AppRuntime.logException(message, exception);
            }
        }

        Preferences2 preferences = App.getPreferences();
        preferences.setHostAddress(hostAddress);
        preferences.setHostName(hostName);
        preferences.setHostNameEnabled(enabled);
    }
    
    @Override
    public void save() throws ConfigException {

        boolean debugFlag = BasePanel.isNotDebug();

        boolean nowEnabled = enableCheckBox.isSelected();
        // Nothing happens unless the checkbox changed since the flag was last loaded.
        if (enabled == nowEnabled) {
            return;
        }

        if (nowEnabled) {
            // On enabling, the first dialog may clear the checkbox; when debugFlag is true a
            // second dialog may select it again.
            disableIfUnreachable();
            if (debugFlag) {
                enableIfReachable();
            }
        }
        else {
            // On disabling, the dialog may turn the checkbox back on.
            enableIfReachable();
        }
    }
    
    private void disableIfUnreachable() {

        // The dialog appears only when the runtime is not activated; declining it clears the
        // checkbox.
        if (!AppRuntime.isActivated()) {
            String title = strings[4];
            String message = strings[12];
            String accept = strings[8];
            String decline = strings[2];
            OptionDialog dialog =
                new OptionDialog(App.getMainFrame(),
                                  title,
                                  message,
                                  0,
                                  true,
                                  accept,
                                  decline);
            if (!dialog.isAccepted()) {
                enableCheckBox.setSelected(false);
            }
        }
    }
    
    private void enableIfReachable() {

        // The dialog appears only when the environment is available; accepting it selects the
        // checkbox.
        if (Environment2.isAvailable()) {
            String title = strings[11];
            String message = strings[7];
            String accept = strings[9];
            String decline = strings[13];
            OptionDialog dialog =
                new OptionDialog(App.getMainFrame(),
                                  title,
                                  message,
                                  0,
                                  true,
                                  accept,
                                  decline);
            if (dialog.isAccepted()) {
                enableCheckBox.setSelected(true);
            }
        }
    }
    
    @Override
    protected void createContent() {
        Preferences2 preferences = App.getPreferences();
        hostName = preferences.getHostName();
        enabled = preferences.isHostNameEnabled();
    }
    
    @Override
    protected void addListeners() {
        // Overwrites the default host name set in createPanel with the stored name.
        hostField.setText(hostName);
        enableCheckBox.setSelected(enabled);
    }

    private static final String[] strings;

    // Decodes the obfuscated string table in two passes with different keys.
    static {
        // Filled with empty strings first so slots not written by the loop are never null.
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '%';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        // Each chunk is preceded by a character holding its length; after a chunk is decoded,
        // offset moves past it and reads the next length. The first data set uses key 18; when it
        // runs out, the loop switches to a second data set with key 119 and pass 0.
        outer: while (dataLength > 0) {
            int key = 18;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0087';
                        offset = -1;
                        break;
                }
                key = 119;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
        strings = decoded;
    }

    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length == 1) {
            // Single-character chunks get an extra XOR before decode applies its own.
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles with period seven, so index 8 uses the same mask as index 1.
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
