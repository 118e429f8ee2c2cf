/*
 * Builds a read-only information dialog on top of SettingsDialog. All its text is produced once,
 * at class load, by a static initializer that decodes length-prefixed segments into the messages
 * array and also sets label. The constructor, heading, item name and label accessors, and the
 * General panel read fixed slots of that array, which class initialization fills before any
 * instance exists. The General panel puts the header label at the left of the note panel's top
 * row. applySettings changes nothing.
 */
package seq;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>InfoDialog2</code> has a General tab with a header label and the
 * usual note text below.
 */
public class InfoDialog2 extends SettingsDialog {

    /**
     * Decoded display strings
     */
    private static final String[] messages;
    static {
        // Arrays.fill gives every slot a non-null value, so any slot the decoder never reaches
        // reads as an empty string rather than null.
        String[] s = new String[5];
        int n = 0;
        String str = "";
        int length = str.length();
        char p = (char) 270;
        int code = -1;
        java.util.Arrays.fill(s, "");
        // The cursor walks str as segments: a segment of p characters starts at code, then code
        // advances by p onto the next length character. For example, with p = 3 a segment spans
        // 0..2, code becomes 3, charAt(3) gives the next length, and the code++ at the loop top
        // moves to 4, where that segment starts.
        outer: while (true) {
            int key = 23;
            code++;
            String substring = length > 0 ? str.substring(code, code + p) : "";
            int iIter = -1;
            // the first table is decoded with one key, the second with another
            while (true) {
                // Each segment goes through toKeyedChars and then decrypt with the current table's
                // key, and results fill s in order through n.
                String decrypt = decrypt(key, toKeyedChars(substring));

                // iIter is -1 while the first table is read (default branch) and 0 once the inner
                // loop has switched to the second table.
                switch (iIter) {
                    case 0:
                        s[n++] = decrypt;
                        if ((code += p) < length) {
                            p = str.charAt(code);
                            break;
                        }
                        // The end of the second table publishes the array and leaves both loops;
                        // label must be set here because it has no other assignment.
                        messages = s;
                        label = messages[1];
                        break outer;

                    default:
                        s[n++] = decrypt;
                        if ((code += p) < length) {
                            p = str.charAt(code);
                            continue outer;
                        }
                        // When the first table is exhausted, the cursor is reset to -1 with a new
                        // first segment length, and break falls through to the second table's key
                        // below.
                        str = "";
                        length = str.length();
                        p = (char) 24;
                        code = -1;
                        break;
                }
                key = 68;
                code++;
                substring = length > 0 ? str.substring(code, code + p) : "";
                iIter = 0;
            }
        }
    }

    /**
     * With no initializer, this declaration does not overwrite the value the static block assigned
     * above.
     */
    private static String label;

    public InfoDialog2(Frame owner) {

        // defaultTabKey must be set before selectSection, which receives it as the section to
        // show.
        super(owner, messages[3]);
        defaultTabKey = messages[0];
        selectSection(defaultTabKey);
    }

    @Override
    boolean isAvailable() {
        return true;
    }

    @Override
    public String getHeading() {
        return messages[2];
    }

    @Override
    String getItemName() {
        return messages[4];
    }

    @Override
    String getLabel() {
        return messages[2];
    }

    @Override
    protected NoteTextPanel createGeneralPanel() {

        NoteTextPanel bp = new NoteTextPanel(this);
        bp.setNoteText(defaultTabKey);

        JPanel panel = bp.topPanel;
        GridBagConstraints gbc = createConstraints3();
        gbc.weighty = 0;
        gbc.insets.top = 2;
        gbc.weightx = 0;
        // Replacing insets discards the top = 2 set just above, so the header label keeps only the
        // 8-pixel bottom gap.
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.insets.bottom = 8;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;

        panel.add(new JLabel(label), gbc);
        // The trailing empty label takes all horizontal weight, which keeps the header label
        // pinned to the left.
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(""), gbc);

        return bp;
    }

    @Override
    protected void applySettings() {
        // nothing
    }

    /**
     * Only a one-character segment gets an extra XOR with a fixed value before decrypt; longer
     * segments pass through unchanged.
     */
    private static char[] toKeyedChars(String s) {

        char[] carray = s.toCharArray();
        if (carray.length == 1)
            carray[0] ^= 0x4c;

        return carray;
    }

    /**
     * Decodes a string
     * 
     * @param seed key value
     * @param chars array of (substring) characters
     * @return string value of chars
     */
    private static String decrypt(int seed, char[] chars) {
        // XORs each character in place with seed XORed with one of seven constants chosen by index
        // mod 7, so index 9 uses the case-2 constant. The input array is overwritten and returned
        // as an interned String.
        int i = 0;
        int n = chars.length;
        char[] theKey = chars;
        int k = seed;

        while (n > i) {
            char[] t = theKey;
            int p = i;
            int keyIndex = i % 7;
            int key;
            switch (keyIndex) {
                case 0:
                    key = k ^ 0x7f;
                    break;
                case 1:
                    key = k ^ 0x75;
                    break;
                case 2:
                    key = k ^ 0x0c;
                    break;
                case 3:
                    key = k ^ 0x73;
                    break;
                case 4:
                    key = k ^ 0x7c;
                    break;
                case 5:
                    key = k ^ 0x64;
                    break;
                default:
                    key = k ^ 0x4c;
                    break;
            }
            int mask = key;
            char ch = (char) (t[p] ^ mask);
            t[p] = ch;
            i++;
        }
        return new String(theKey).intern();
    }
}
