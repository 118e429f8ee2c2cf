package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Lists results in a table and lets the user confirm or decline them.
 */

public class ConfirmDialog extends BaseDialog implements ActionListener {

    private String confirmCommand;
    String declineCommand;
    boolean declined;
    private JTable table;

    /**
     * The results.
     */
    private Object[][] rows;

    // The columns.
    private final int firstColumn;
    private final int secondColumn;
    private final int thirdColumn;
    private final int fourthColumn;
    private final int fifthColumn;
    private final int sixthColumn;
    private static final String[] strings;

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
                String decoded = decodeString(prevSeed, toChars(keyString));
                switch (nextIndex) {
                    case 0:
                        tempStrings[arrayIndex++] = decoded;
                        if ((i += obfuscatedChar) < length) {
                            obfuscatedChar = obfuscated.charAt(i);
                            break;
                        }
                        strings = tempStrings;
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

    /**
     * @param frame       parent of the dialog
     * @param settings    items shown in the first column
     * @param results     results shown in the other columns
     * @param startOffset offset added to each start value
     * @param endOffset   offset added to each end value
     */
    public ConfirmDialog(Frame frame, Item[] settings, Range[] results,
                         int startOffset, int endOffset) {

        super(frame, strings[7], true);
        boolean debug = BasePanel.isDebug();

        confirmCommand = strings[8];
        declineCommand = strings[3];
        firstColumn = 0;
        secondColumn = 1;
        thirdColumn = 2;
        fourthColumn = 3;
        fifthColumn = 4;
        sixthColumn = 5;
        addWindowListener(new BmCloseAdapter(this));

        Container content = getContentPane();
        content.setLayout(new GridBagLayout());
        String headers[] = {strings[5], strings[6], strings[2], strings[4], strings[0]};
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
        HelpManager.enableHelpKey(this, strings[1]);
        new EscapeCloseAction2(this, getRootPane());
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(750, 250);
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

    public boolean isConfirmed() {
        return !declined;
    }

    private static char[] toChars(String s) {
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
