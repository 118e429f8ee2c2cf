package seq;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTextArea;

public class ResultDialog extends BaseDialog {

    boolean applied = false;
    boolean confirmed = false;
    boolean cancelled = false;
    private static final String[] strings;

    // Decodes the dialog's string table.
    static {
        String[] tempStrings = new String[5];
        int arrayIndex = 0;
        String obfuscated = "";
        int length = "".length();
        char obfuscatedChar = '\u0006';
        int i = -1;
        java.util.Arrays.fill(tempStrings, "");
        loop:
        while (true) {
            int prevSeed = 6;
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
                        length = ""
                                .length();
                        obfuscatedChar = '\u0007';
                        i = -1;
                        break;
                }
                prevSeed = 1;
                i++;
                keyString = length > 0 ? obfuscated.substring(i, i + obfuscatedChar) : "";
                nextIndex = 0;
            }
        }
    }

    public ResultDialog(Frame parent) {

        super(parent, strings[2], true);
        setResizable(false);
        buildContent();
        LayoutHelper.centerOn(this, parent);
        addWindowListener(new BnCloseAdapter(this, null));
    }

    private void buildContent() {

        GridBagConstraints constraints = new GridBagConstraints();
        Container content = getContentPane();

        JTextArea about = new JTextArea(strings[4]);
        about.setEditable(false);
        about.setBackground(getBackground());

        // Button bar with three actions.
        ButtonBarPanel bar = new ButtonBarPanel(getRootPane(),
                new ApplyListener4(this, null),
                new OkListener3(this, null),
                new CancelListener4(this, null), strings[3], strings[0], strings[1]);

        // Layout the content.
        content.setLayout(new GridBagLayout());

        constraints.insets = new Insets(5, 5, 5, 5);
        content.add(about, constraints);

        bar.addTo(content);
        pack();
    }

    public boolean isOkRequested() {
        return confirmed;
    }

    public boolean isCancelRequested() {
        return cancelled;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 66;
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
                mask = 53;
                break;

            case 1: // '\001'
                mask = 77;
                break;

            case 2: // '\002'
                mask = 94;
                break;

            case 3: // '\003'
                mask = 83;
                break;

            case 4: // '\004'
                mask = 43;
                break;

            case 5: // '\005'
                mask = 124;
                break;

            default:
                mask = 66;
                break;
            }
            chars[i] ^= key ^ mask;
        }

        return (new String(chars)).intern();
    }
}
