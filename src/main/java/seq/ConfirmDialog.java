package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Two confirmations: the run settings (a form over {@link #checker}), and a
 * table of results that the user accepts or declines.
 */
public class ConfirmDialog extends BaseDialog implements ActionListener {
    boolean confirmed = false;
    OwnerForm panel;

    private String confirmCommand;
    String declineCommand;
    boolean declined;
    private JTable table;

    /**
     * The results.
     */
    private Object[][] rows;

    // The columns.
    private int firstColumn;
    private int secondColumn;
    private int thirdColumn;
    private int fourthColumn;
    private int fifthColumn;
    private int sixthColumn;
    // the key of the Escape binding, and how the results dialog was left
    final Object cancelKey = new Object();
    private static final String[] tableStrings;
    boolean cancelled;
    boolean closed;

    // Decodes the dialog's string table.
    static {
        String[] tempStrings = new String[9];
        int arrayIndex = 0;
        String obfuscated = "";
        int length = ""
                .length();
        char obfuscatedChar = '\t';
        int i = -1;
        java.util.Arrays.fill(tempStrings, "");
        loop:
        while (true) {
            int prevSeed = 90;
            i++;
            String keyString = length > 0 ? obfuscated.substring(i, i + obfuscatedChar) : "";
            int nextIndex = -1;
            while (true) {
                String decoded = decodeString(prevSeed, toTableChars(keyString));
                switch (nextIndex) {
                    case 0:
                        tempStrings[arrayIndex++] = decoded;
                        if ((i += obfuscatedChar) < length) {
                            obfuscatedChar = obfuscated.charAt(i);
                            break;
                        }
                        tableStrings = tempStrings;
                        break loop;
                    default:
                        tempStrings[arrayIndex++] = decoded;
                        if ((i += obfuscatedChar) < length) {
                            obfuscatedChar = obfuscated.charAt(i);
                            continue loop;
                        }
                        obfuscated = "";
                        length = "".length();
                        obfuscatedChar = '\u0017';
                        i = -1;
                        break;
                }
                prevSeed = 75;
                i++;
                keyString = length > 0 ? obfuscated.substring(i, i + obfuscatedChar) : "";
                nextIndex = 0;
            }
        }
    }


    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u0006';
        int pos = -1;
        // each entry is prefixed by the length of the next one
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            pos++;
            decoded[count++] = decode(17, toChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        strings = decoded;
    }

    ConfirmDialog(JDialog dialog) {
        super(dialog,strings[1],true);
        buildLayout();
        panel.addListeners();
        setResizable(false);
        LayoutHelper.place(this,dialog);
    }

    /**
     * @param frame       parent of the dialog
     * @param settings    items shown in the first column
     * @param results     results shown in the other columns
     * @param startOffset offset added to each start value
     * @param endOffset   offset added to each end value
     */
    public ConfirmDialog(Frame frame, Item[] settings, Range[] results,
                         int startOffset, int endOffset) {

        super(frame, tableStrings[7], true);
        boolean debug = BasePanel.isDebug();

        confirmCommand = tableStrings[8];
        declineCommand = tableStrings[3];
        firstColumn = 0;
        secondColumn = 1;
        thirdColumn = 2;
        fourthColumn = 3;
        fifthColumn = 4;
        sixthColumn = 5;
        addWindowListener(new ConfirmDialogCloseAdapter(this));

        Container content = getContentPane();
        content.setLayout(new GridBagLayout());
        String headers[] = {tableStrings[5], tableStrings[6], tableStrings[2], tableStrings[4], tableStrings[0]};
        int rowCount = settings.length;
        rows = new String[rowCount][5];
        int i = 0;
        do {
            if (i < rowCount) {
                rows[i][0] = settings[i].getName();
                rows[i][1] = Integer.toString(startOffset + results[i].start);
                rows[i][2] = results[i].name;
                rows[i][3] = Integer.toString(endOffset + results[i].end);
                rows[i][4] = results[i].description;
                i++;
                if (!debug)
                    break;
                continue;
            }
            table = new HighlightTable(this, rows, headers);
            LayoutHelper.addToGrid(content, new JScrollPane(table), 0, 0, 1, 1,
                    1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST);
            break;
        } while (true);

        table.getColumnModel().getColumn(0).setPreferredWidth(120);
        table.getColumnModel().getColumn(1).setPreferredWidth(65);
        table.getColumnModel().getColumn(2).setPreferredWidth(250);
        table.getColumnModel().getColumn(3).setPreferredWidth(65);
        table.getColumnModel().getColumn(4).setPreferredWidth(250);

        // Place the OK and Cancel buttons.
        ButtonBarPanel buttonBar = new ButtonBarPanel(getRootPane(), this,
                this, confirmCommand, declineCommand);
        buttonBar.addTo(content);
        pack();
        setResizable(false);
        LayoutHelper.centerWindow(this);
        HelpManager.enableHelpKey(this, tableStrings[1]);
        new EscapeCloseAction2(this, getRootPane());
    }

    private void buildLayout() {
        Container container = this.getContentPane();
        container.setLayout(new GridBagLayout());
        GridBagConstraints c = createConstraints();
        panel = new OwnerForm(this);
        container.add(panel,c);
        JRootPane rootPane = getRootPane();
        ButtonBarPanel buttons = new ButtonBarPanel(
            rootPane,
            new ConfirmAction(this,null),
            new CancelAction2(this,null),
            strings[2],
            strings[0]
        );
        buttons.addTo(container);
        this.pack();
    }

    boolean canConfirm() {
        return OptionRegistry.getFirstFlag(checker).isChecked();
    }

    boolean canCancel() {
        return OptionRegistry.getSecondFlag(checker).isChecked();
    }

    String[] getChoices() {
        return checker.collectValues();
    }

    static OptionRegistry checker = new OptionRegistry(null);

    public boolean isConfirmed() {
        return confirmed;
    }

    // single-character entries get an extra mask
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public Dimension getPreferredSize() {
        return table != null ? new Dimension(750, 250) : super.getPreferredSize();
    }

    /**
     * Handles the user's Accept or Decline action.
     */

    @Override
    public void actionPerformed(ActionEvent e) {

        String action = e.getActionCommand();

        // User elected to confirm the settings.
        boolean debug = BasePanel.isNotDebug();
        if (action.equals(confirmCommand)) {
            declined = false;
            confirmed = true;
            dispose();
            if (!debug)
                return;
        }

        // Let's cancel.
        if (action.equals(declineCommand)) {
            declined = true;
            dispose();
        }

    }


    private static char[] toTableChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 69;
        return chars;
    }

    // XORs each char with the key and a position-dependent mask.
    private static String decodeString(int key, char[] chars)
    {
        int len = chars.length;
        for(int i = 0; i < len; i++)
        {
            int mask;
            switch(i % 7)
            {
            case 0: // '\0'
                mask = 36;
                break;

            case 1: // '\001'
                mask = 110;
                break;

            case 2: // '\002'
                mask = 110;
                break;

            case 3: // '\003'
                mask = 81;
                break;

            case 4: // '\004'
                mask = 120;
                break;

            case 5: // '\005'
                mask = 43;
                break;

            default:
                mask = 69;
                break;
            }
            chars[i] ^= key ^ mask;
        }

        return (new String(chars)).intern();
    }
}
