/*
 * Builds an options dialog on SettingsDialog whose seven display strings are decoded at class load
 * from length-prefixed segments, using its own keys. The same initializer also publishes one
 * decoded string through the public title3 field. The constructor assembles defaultTabKey from
 * decoded pieces around the inherited browseLabel, selects that section and adds a
 * WindowOpenListener. The General panel adds the inherited radio panel. applySettings copies the
 * combo selection and radio state into the application's Preferences2.
 */
package seq;

import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.JPanel;

public class OptionsDialog2 extends SettingsDialog {

    /**
     * Decoded display strings
     */
    private static final String[] messages;
    /**
     * Assigned only inside the static block below, from messages[2]; other classes can read it
     * once this class is initialized.
     */
    public static String title3;
    static {
        // Unlike InfoDialog2, this table has seven slots, and the decoder uses its own keys and
        // first segment length.
        String[] s = new String[7];
        int n = 0;
        String str = "";
        int len = str.length();
        char c = 'E';
        int idx = -1;
        java.util.Arrays.fill(s, "");
        outer: while (true) {
            int key = 101;
            idx++;
            String substring = len > 0 ? str.substring(idx, idx + c) : "";
            int iIter = -1;
            // the first table is decoded with one key, the second with another
            while (true) {
                // Segments are decoded in reading order, so s[n] follows the order of segments in
                // the two tables.
                String decrypt = decrypt(key, toKeyedChars(substring));
                switch (iIter) {
                    case 0:
                        s[n++] = decrypt;
                        if ((idx += c) < len) {
                            c = str.charAt(idx);
                            break;
                        }
                        // Publishing happens only after the second table's last segment, so
                        // messages is never read while only part of it is filled.
                        messages = s;
                        title3 = messages[2];
                        break outer;
                    default:
                        s[n++] = decrypt;
                        if ((idx += c) < len) {
                            c = str.charAt(idx);
                            continue outer;
                        }
                        // Switching tables resets the cursor and sets the second table's first
                        // segment length before the key changes.
                        str = "";
                        len = str.length();
                        c = (char) 15;
                        idx = -1;
                        break;
                }
                key = 36;
                idx++;
                substring = len > 0 ? str.substring(idx, idx + c) : "";
                iIter = 0;
            }
        }
    }

    /**
     * Constructs the dialog
     * 
     * @param owner the application's frame window
     */
    public OptionsDialog2(Frame owner) {

        super(owner, messages[5]);

        // browseLabel comes from the superclass, and super(...) has already run, so the
        // concatenation sees its inherited value.
        defaultTabKey = messages[3] + browseLabel + messages[4]
                + messages[0];
        selectSection(defaultTabKey);
        // Registered after selectSection, so the listener is in place before the window can open.
        addWindowListener(new WindowOpenListener(this));
    }

    @Override
    boolean isAvailable() {
        return true;
    }

    @Override
    public String getHeading() {

        return messages[1];
    }

    @Override
    String getItemName() {

        return messages[6];
    }

    @Override
    String getLabel() {

        return messages[1];
    }

    @Override
    protected NoteTextPanel createGeneralPanel() {

        NoteTextPanel bp = new NoteTextPanel(this);
        bp.setNoteText(defaultTabKey);

        JPanel panel = bp.topPanel;
        GridBagConstraints gbc = createConstraints3();
        gbc.weighty = 0;
        // Only the top inset is raised, and the radio panel keeps the rest of the constraints from
        // createConstraints3.
        gbc.insets.top = 2;

        panel.add(createRadioPanel(), gbc);

        return bp;
    }

    @Override
    protected void applySettings() {

        Preferences2 pref = App.getPreferences();
        // The cast requires the combo's selected item to be a String; any other item type throws
        // ClassCastException here.
        pref.setPageLabel((String) itemCombo.getSelectedItem());
        pref.setDuplex(useRadio.isSelected());
    }

    /**
     * A one-character segment gets an extra XOR with this class's fixed value; longer segments
     * pass through unchanged.
     */
    private static char[] toKeyedChars(String s) {

        char[] carray = s.toCharArray();

        if (carray.length == 1)
            carray[0] ^= 0x65;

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
        // Each character is XORed with seed XORed with the constant for index mod 7, so indexes 0
        // and 7 share one constant. The decoded text overwrites the array before interning.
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
                    key = k ^ 44;
                    break;
                case 1:
                    key = k ^ 80;
                    break;
                case 2:
                    key = k ^ 89;
                    break;
                case 3:
                    key = k ^ 8;
                    break;
                case 4:
                    key = k ^ 31;
                    break;
                case 5:
                    key = k ^ 36;
                    break;
                default:
                    key = k ^ 101;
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
