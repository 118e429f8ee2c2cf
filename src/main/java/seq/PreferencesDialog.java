/*
 * Builds a preferences dialog on SettingsDialog that reports itself unavailable through
 * isAvailable. Its six display strings are decoded at class load by the same two-table,
 * length-prefixed scheme with different keys. The constructor builds defaultTabKey from decoded
 * pieces around browseLabel, selects it and adds a WindowOpenListener. The General panel adds the
 * inherited radio panel, and applySettings stores the combo selection and radio state in the
 * application's Preferences2.
 */
package seq;

import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.JPanel;

public class PreferencesDialog extends SettingsDialog {

    /**
     * Decoded display strings
     */
    private static final String[] messages;
    
    static{
        // Six slots, pre-filled so any slot the decoder does not reach reads as an empty string.
        String[] s = new String[6];
        int n = 0;
        String str = "";
        int length = str.length();
        char p = (char) 18;
        int code = -1;
        java.util.Arrays.fill(s, "");
        // The cursor skips each length character with code++, reads p characters, then lands on
        // the next length character.
        outer: while (true) {
            int key = 103;
            code++;
            String substring = length > 0 ? str.substring(code, code + p) : "";
            int iIter = -1;
            // the first table is decoded with one key, the second with another
            while (true) {
                String decrypt = decrypt(key, toKeyedChars(substring));
                switch (iIter) {
                    case 0:
                        s[n++] = decrypt;
                        if ((code += p) < length) {
                            p = str.charAt(code);
                            break;
                        }
                        // The array is published only after the second table ends, and unlike the
                        // other dialogs no extra static field is set here.
                        messages = s;
                        break outer;
                    default:
                        s[n++] = decrypt;
                        if ((code += p) < length) {
                            p = str.charAt(code);
                            continue outer;
                        }
                        // After the first table ends, the cursor and segment length are reset for
                        // the second table, whose key is set just below.
                        str = "";
                        length = str.length();
                        p = (char) 8;
                        code = -1;
                        break;
                }
                key = 86;
                code++;
                substring = length > 0 ? str.substring(code, code + p) : "";
                iIter = 0;
            }
        }
    }

    /**
     * Constructs the dialog
     * 
     * @param owner the application's frame window
     */
    public PreferencesDialog(Frame owner) {

        super(owner, messages[0]);
        // The key joins decoded pieces in the order 3, browseLabel, 2, 5, so reordering these
        // terms changes the section selected.
        defaultTabKey = messages[3] + browseLabel
                + messages[2]  + messages[5];
        selectSection(defaultTabKey);
        addWindowListener(new WindowOpenListener(this));
    }

    @Override
    boolean isAvailable() {
        // Returns false, unlike the two sibling dialogs, which both return true.
        return false;
    }

    @Override
    public String getHeading() {

        return messages[4];
    }

    @Override
    String getItemName() {

        return messages[1];
    }

    @Override
    String getLabel() {

        return messages[4];
    }

    @Override
    protected NoteTextPanel createGeneralPanel() {

        NoteTextPanel bp = new NoteTextPanel(this);        
        bp.setNoteText(defaultTabKey);

        JPanel panel = bp.topPanel;
        GridBagConstraints gbc = createConstraints3();
        gbc.weighty = 0;
        gbc.insets.top = 2;
        
        // Reuses the radio panel builder shared with OptionsDialog2, keeping only a 2-pixel top
        // inset.
        panel.add(createRadioPanel(), gbc);  

        return bp;
    }

    @Override
    protected void applySettings() {
        
        Preferences2 pref= App.getPreferences();
        // Takes the same String cast as OptionsDialog2, and the same two preference setters are
        // called in the same order.
        pref.setPageLabel((String) itemCombo.getSelectedItem());
        pref.setDuplex(useRadio.isSelected());
    }
    
    /**
     * Only a single-character segment gets one extra XOR, here with 8.
     */
    private static char[] toKeyedChars(String s) {

        char[] carray = s.toCharArray();
        if (carray.length == 1)
            carray[0] ^= 8;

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
        // XORs each character in place with seed XORed with the constant for index mod 7, so index
        // 13 uses the default-case constant. The result is interned.
        int i = 0;
        int n = chars.length;
        char[] theKey = chars;
        int k = seed;

        while (n > i) {
            char[] t = theKey;
            int p = i;
            int keyIndex = i % 7;
            int key ;
            switch (keyIndex) {
                case 0:
                    key = k ^ 67;
                    break;
                case 1:
                    key = k ^ 73;
                    break;
                case 2:
                    key = k ^ 72;
                    break;
                case 3:
                    key = k ^ 76;
                    break;
                case 4:
                    key = k ^ 61;
                    break;
                case 5:
                    key = k ^ 110;
                    break;
                default:
                    key = k ^ 8;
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
