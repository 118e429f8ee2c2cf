package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ModeSettingsPanel extends BasePanel {

    private JRadioButton noneRadio,
            firstRadio,
            secondRadio,
            thirdRadio,
            fifthRadio;
    JRadioButton fourthRadio;
    private JTextField pathField;
    int mode;
    File file;
    private final String pathLabelText;
    private final String browseButtonText;
    private final String groupTitleText;
    private final String optionLabelText;
    private final String firstOptionText;
    private final String fifthOptionText;
    private final String thirdOptionText;
    private final String fourthOptionText;
    private final String secondOptionText;
    private final String noneOptionText;
    private static final String[] STRINGS;

    // Unpacks the encoded string table: chunks are length-prefixed, the first block uses key 71, the second key 63.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 71;
            offset++;
            String chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0012';
                        offset = -1;
                        break;
                }
                key = 63;
                offset++;
                chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }

    public ModeSettingsPanel() {
        pathLabelText = STRINGS[12];
        browseButtonText = STRINGS[16];
        groupTitleText = STRINGS[5];
        optionLabelText = STRINGS[7];
        firstOptionText = STRINGS[17];
        fifthOptionText = STRINGS[21];
        thirdOptionText = STRINGS[18];
        fourthOptionText = STRINGS[9];
        secondOptionText = STRINGS[8];
        noneOptionText = STRINGS[13];
        title = STRINGS[12];
        subtitle = STRINGS[16];

        createContent();
        GridBagConstraints constraints = super.createConstraints();
        JPanel fileValuePanel = new JPanel(new GridBagLayout());
        fileValuePanel.setBorder(new TitledBorder(border, STRINGS[5]));
        fileValuePanel.setToolTipText(STRINGS[2]);
        add(fileValuePanel, constraints);
        buildOptions(fileValuePanel);
        addListeners();
        addListeners2();
        setLabel(STRINGS[19]);
    }

    private void addListeners2() {
        ModeSelectionListener modeSelectionListener = new ModeSelectionListener(this);
        this.noneRadio.addItemListener(modeSelectionListener);
        this.firstRadio.addItemListener(modeSelectionListener);
        this.secondRadio.addItemListener(modeSelectionListener);
        this.thirdRadio.addItemListener(modeSelectionListener);
        this.fifthRadio.addItemListener(modeSelectionListener);
        this.fourthRadio.addItemListener(modeSelectionListener);
    }

    private void buildOptions(JPanel container) {
        GridBagConstraints constraints = super.createConstraints();
        Insets insets = new Insets(2, 2, 0, 0);
        constraints.insets = insets;

        container.add(new JLabel(STRINGS[7]), constraints);

        ButtonGroup buttonGroup = new ButtonGroup();
        insets.left = 10;


        noneRadio = ComponentFactory.createRadioButton(STRINGS[17], 'O', STRINGS[10]);
        buttonGroup.add(noneRadio);
        container.add(noneRadio, constraints);
        firstRadio = ComponentFactory.createRadioButton(STRINGS[21], 'a', STRINGS[11]);
        buttonGroup.add(firstRadio);
        container.add(firstRadio, constraints);
        secondRadio = ComponentFactory.createRadioButton(STRINGS[18], 'C', STRINGS[3]);
        buttonGroup.add(secondRadio);
        container.add(secondRadio, constraints);
        thirdRadio = ComponentFactory.createRadioButton(STRINGS[9], 'S', STRINGS[1]);
        buttonGroup.add(thirdRadio);
        container.add(thirdRadio, constraints);
        JPanel panel = buildPathRow();
        container.add(panel, constraints);

        buttonGroup.add(fourthRadio);
        fifthRadio = ComponentFactory.createRadioButton(STRINGS[13], 'D', STRINGS[4]);
        buttonGroup.add(fifthRadio);
        container.add(fifthRadio, constraints);
    }

    private JPanel buildPathRow() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = super.createConstraints();
        constraints.gridx = -1;
        constraints.gridy = 0;
        Insets noInset = new Insets(0, 0, 0, 0);
        constraints.insets = noInset;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        fourthRadio = ComponentFactory.createRadioButton(STRINGS[8], 'R', STRINGS[6]);
        panel.add(fourthRadio, constraints);
        pathField = new JTextField(10);
        pathField.setEditable(false);
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(pathField, constraints);

        JButton button = ComponentFactory.createButton(STRINGS[15], 'e', STRINGS[14]);
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(button, constraints);
        button.addActionListener(new CheckedActionListener(this, null));
        return panel;
    }

    @Override
    protected void createContent() {
        mode = Settings.getMode();
        boolean flag = isNotDebug();
        String path = Settings.getFile();
        if (path == null || path.equalsIgnoreCase(STRINGS[0])) {
            file = null;
            if (!flag) {
                return;
            }
        }

        file = new File(path);
    }

    @Override
    protected void addListeners() {
        noneRadio.setSelected(mode == 0);
        firstRadio.setSelected(mode == 1);
        secondRadio.setSelected(mode == 2);
        thirdRadio.setSelected(mode == 3);
        fifthRadio.setSelected(mode == 4);
        fourthRadio.setSelected(mode == 5);
        pathField.setText(file == null ? "" : file.getName());
    }

    @Override
    public void load() {
        selectedMode();
        Settings.setMode(mode);
        Settings.setFile(file == null ? null : file.getAbsolutePath());
    }

    @Override
    public void save() throws ConfigException {

    }

    int selectedMode() {
        if (noneRadio.isSelected()) {
            return 0;
        }
        if (firstRadio.isSelected()) {
            return 1;
        }
        if (secondRadio.isSelected()) {
            return 2;
        }
        if (thirdRadio.isSelected()) {
            return 3;
        }
        return fourthRadio.isSelected() ? 5 : 4;
    }

    final void chooseFile() {
        JFrame frame = App.getMainFrame2();
        String parentPath = null;
        if (this.file != null) {
            try {
                if (this.file.getParentFile().exists()) {
                    parentPath = this.file.getParent();
                }
            } catch (Exception e) {
                // no usable parent directory; open the dialog without a start folder
            }
        }
        File file = FileDialog2.chooseSingleFile(frame, STRINGS[20], 31, parentPath);
        if (file != null) {
            if (file.exists()) {
                pathField.setText(file.getName());
                this.file = file;
            }
        }
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
