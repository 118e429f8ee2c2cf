package seq;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

// Modal dialog offering a set of radio choices and a character picker.
public class CharPickerDialog extends BaseDialog
{


    private static final String[] TEXTS;


    private final String title;
    JRadioButton radioPrimary;
    JRadioButton radioSecondary;
    JRadioButton radioTertiary;
    JRadioButton radioQuaternary;
    /* description text fields */
    private JTextArea headerArea;
    private JTextArea footerArea;
    JComboBox charCombo;
    boolean ready;
    int limit;
    char separator;
    private final String keyOneName;
    private final String keyTwoName;
    private final String keyThreeName;
    private final String keyFourName;
    private final String valueOne;
    private final String valueTwo;
    private final String valueThree;
    private final String valueFour;
    private final char keyW;
    private final char keyU;
    private final char keyR;
    private final char keyV;
    private final String prefixText;
    private final String emptyText;
    private final String suffixText;
    private int columns;
    int mode;


    public CharPickerDialog(boolean showDescription, int seedNumber,
                            boolean showRadios, int mode) {
        super(App.getMainFrame2(), true);
        title = TEXTS[15];
        ready = false;
        limit = 103;
        int[] sharedTable = SizeChecker.getSharedTable();
        separator = '_';
        keyOneName = TEXTS[20];
        keyTwoName = TEXTS[13];
        keyThreeName = TEXTS[23];
        keyFourName = TEXTS[10];
        valueOne = TEXTS[22];
        valueTwo = TEXTS[9];
        valueThree = TEXTS[1];
        valueFour = TEXTS[21];
        keyW = (char)87;
        keyU = (char)85;
        keyR = (char)82;
        keyV = (char)118;
        prefixText = TEXTS[0];
        emptyText = "";
        suffixText = TEXTS[11];
        columns = ((Platform.isMac()) ? 30 : 40);
        setTitle(TEXTS[6]);
        this.mode = mode;

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = -1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.RELATIVE;
        constraints.weighty = 1.0D;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;

        Container container = super.getContentPane();
        container.setLayout(new GridBagLayout());

        JPanel panel = new JPanel(new GridBagLayout());
        boolean mac = Platform.isMac();
        Color cc = (mac ? Color.gray : Color.black);
        panel.setBorder(new LineBorder(cc, 1, mac));
        if (showDescription) {
            addTopArea(seedNumber, mode, panel);
        }
        if (showRadios) {
            addRadioRow(mode, panel, showDescription);
        }
        container.add(panel, constraints);
        JRootPane root = super.getRootPane();
        ConfirmListener ol = new ConfirmListener(this, null);
        CancelListener2 cl = new CancelListener2(this, null);
        new ButtonBarPanel(root, ol, cl, TEXTS[8], TEXTS[3],
                TEXTS[15]).addTo(container);
        pack();
        super.setResizable(false);
        LayoutHelper.centerWindow(this);
        addWindowListener(new CharPickerCloseAdapter(this, null));
        setVisible(true);
        if (sharedTable != null) {
            ListenerHub.setDisabled(ListenerHub.isDisabled());
        }
    }

    private void addTopArea(int seedNumber, int mode, JPanel panel) {
        String text;
        SizeChecker.getSharedTable();
        if (mode == 130 || mode == 131) {
            text = TEXTS[16] + seedNumber + TEXTS[18] + TEXTS[5]
                   + TEXTS[2];
        } else {
            text = TEXTS[7] + seedNumber + TEXTS[19] + TEXTS[12]
                   + TEXTS[17];
        }
        JTextArea area = createTextArea(text, 3, columns);
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridx = -1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0D;
        gc.weighty = 1.0D;
        gc.insets.left = 5;
        panel.add(area, gc);
    }

    private void addRadioRow(int mode, JPanel panel, boolean showDescription) {
        initRadios(mode, showDescription);
        selectRadio(mode);
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0D;
        gc.weighty = 1.0D;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.top = 5;
        gc.insets.bottom = 5;
        gc.insets.left = 5;
        gc.gridx = -1;
        panel.add(headerArea, gc);
        Insets existing = new Insets(0, 0, 0, 0);
        existing.left = 10;
        gc.insets = existing;
        panel.add(radioPrimary, gc);
        if (mode != 131 && mode != 130) {
            panel.add(radioSecondary, gc);
        }
        gc.gridwidth = GridBagConstraints.RELATIVE;
        gc.weightx = 0.0D;
        panel.add(radioTertiary, gc);
        gc.weightx = 1.0D;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.NONE;
        panel.add(charCombo, gc);
        gc.weightx = 0.0D;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(radioQuaternary, gc);
        gc.insets = new Insets(0, 0, 0, 0);
        gc.insets.top = 10;
        gc.insets.left = 5;
        gc.weighty = 1.0D;
        panel.add(footerArea, gc);
    }

    private String selectMessage(int mode) {
        String s = "";
        SizeChecker.getSharedTable();
        if (mode == 120 || mode == 121) {
            s = TEXTS[14];
        }
        if (mode == 130 || mode == 131) {
            s = TEXTS[4];
        }
        return s;
    }

    private void initRadios(int mode, boolean showDescription) {
        SizeChecker.getSharedTable();
        radioSecondary = ComponentFactory.createRadioButton(keyOneName,
                         keyW, valueOne);
        radioPrimary = ComponentFactory.createRadioButton(keyTwoName, keyU,
                       valueTwo);
        radioTertiary = ComponentFactory.createRadioButton(keyThreeName,
                        keyR, valueThree);
        radioQuaternary = ComponentFactory.createRadioButton(keyFourName, keyV,
                          valueFour);
        char[] charSet = AppRuntime.getConfig().getCharSet();
        Character[] wrapped = new Character[charSet.length];
        for (int i = 0; i < charSet.length; i++)
            wrapped[i] = new Character(charSet[i]);

        charCombo = (new JComboBox<Character>(wrapped));
        Dimension size = charCombo.getPreferredSize();
        size.width = (int)(size.width * 1.5D);
        charCombo.setPreferredSize(size);
        ButtonGroup group = new ButtonGroup();
        group.add(radioSecondary);
        group.add(radioPrimary);
        group.add(radioTertiary);
        group.add(radioQuaternary);
        String sep1 = (showDescription ? TEXTS[0] : emptyText);
        String text1 = sep1 + TEXTS[11];
        String msg = selectMessage(mode);
        headerArea = createTextArea(text1, 4, columns);
        footerArea = createTextArea(msg, 2, columns);
    }

    private void selectRadio(int mode) {
        ThemeSettings appConfig = AppRuntime.getConfig();
        SizeChecker.getSharedTable();
        int selection = appConfig.getChoice(mode);
        char current = appConfig.getStoredChar();
        if (selection == 100) {
            if (mode == 130 || mode == 131) {
                radioPrimary.setSelected(true);
            } else {
                radioSecondary.setSelected(true);
            }
        }
        if (selection == 103) {
            radioPrimary.setSelected(true);
        }
        if (selection == 101) {
            radioTertiary.setSelected(true);
        }
        if (selection == 102) {
            radioQuaternary.setSelected(true);
        }
        charCombo.setSelectedItem(new Character(current));
    }

    public boolean getReady() {
        return ready;
    }

    public int getLimit() {
        return limit;
    }

    public char getSeparator() {
        return separator;
    }

    private JTextArea createTextArea(String text, int rows, int cols) {
        JTextArea area = new JTextArea(text, rows, cols);
        area.setFont((new JLabel()).getFont());
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setOpaque(false);
        area.setEditable(false);
        return area;
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    private static String xorDecode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    // Decodes the string table used by this dialog.
    static
    {
        String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000e';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 86;
            offset++;
            String chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = xorDecode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        TEXTS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '5';
                        offset = -1;
                        break;
                }
                key = 22;
                offset++;
                chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }
}
