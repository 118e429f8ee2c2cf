/*
 * Builds preconfigured Swing radio buttons, buttons, labels and check boxes, each given its text
 * and, where requested, a mnemonic and tooltip. Every mnemonic goes through isMnemonicAllowed,
 * which asks Platform whether it runs on a Mac. The icon button also takes an icon path and a
 * Mac-only client property from the resources table. The static initializer fills that table
 * through decode and decrypt before any factory method can read it.
 */
package seq;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class ComponentFactory {

    public static JRadioButton createRadioButton(String label, char mKey, String toolTips) {
        JRadioButton radiobutton = new JRadioButton(label);

        if (isMnemonicAllowed(mKey)) {
            radiobutton.setMnemonic(mKey);
        }

        if (toolTips != null) {
            radiobutton.setToolTipText(toolTips);
        }

        return radiobutton;
    }

    public static JRadioButton createRadioButton(String label, char mKey, String toolTips,
            ItemListener l) {
        JRadioButton radioButton = new JRadioButton(label);

        if (isMnemonicAllowed(mKey)) {
            radioButton.setMnemonic(mKey);
        }

        if (toolTips != null) {
            radioButton.setToolTipText(toolTips);
        }

        radioButton.addItemListener(l);

        return radioButton;
    }

    public static JButton createButton(String label, char mKey, String toolTips) {
        JButton button = new JButton(label);
        if (isMnemonicAllowed(mKey)) {
            button.setMnemonic(mKey);
        }
        if (toolTips != null) {
            button.setToolTipText(toolTips);
        }
        return button;
    }

    public static JButton createIconButton(String label, char mKey, String toolTips) {
        // Reuses the plain factory, so the mnemonic and tooltip rules match the other buttons.
        JButton button = createButton(label, mKey, toolTips);
        // The font is read before the icon and client property are applied and set back
        // afterwards, so the button keeps the font it was created with.
        Font font = button.getFont();
        ImageIcon icon = IconLoader.loadIcon(resources[2]);
        // LEADING puts the text before the icon rather than after it.
        button.setHorizontalTextPosition(SwingConstants.LEADING);
        button.setIcon(icon);
        if (Platform.isMac()) {
            // Only on the Mac, the first two table entries become a client property key and its
            // value.
            button.putClientProperty(resources[0], resources[1]);
        }
        button.setFont(font);
        ButtonBarPanel.removeFocusPaint(button);
        
        return button;
    }

    public static JButton createButton(String label, char mKey, String toolTips, Dimension size) {
        JButton button = new JButton(label);
        if (isMnemonicAllowed(mKey)) {
            button.setMnemonic(mKey);
        }
        if (toolTips != null) {
            button.setToolTipText(toolTips);
        }
        // A size is applied only off the Mac and only when one is given; a null size leaves the
        // default size.
        if ((!Platform.isMac()) && (size != null)) {
            button.setSize(size);
        }
        return button;
    }

    public static JLabel createLabel(String label, char mKey) {
        JLabel newLabel = new JLabel(label);
        if (isMnemonicAllowed(mKey)) {
            newLabel.setDisplayedMnemonic(mKey);
        }
        return newLabel;
    }

    public static JLabel createLabel(String label, char mKey, int mIndex) {
        JLabel newLabel = createLabel(label, mKey);
        // The index is guarded by the same check as the inner call, so on the Mac, or with a space
        // key, neither the mnemonic nor its index is set.
        if (isMnemonicAllowed(mKey)) {
            newLabel.setDisplayedMnemonicIndex(mIndex);
        }

        return newLabel;
    }

    public static JCheckBox createCheckBox(String label, boolean check, char mKey) {
        JCheckBox checkBox = new JCheckBox(label, check);
        if (isMnemonicAllowed(mKey)) {
            checkBox.setMnemonic(mKey);
        }
        return checkBox;
    }

    public static JCheckBox createCheckBox(String label, boolean check, char mKey, String toolTip) {
        JCheckBox checkBox = createCheckBox(label, check, mKey);

        if (toolTip != null) {
            checkBox.setToolTipText(toolTip);
        }

        return checkBox;
    }

    /**
     * A space means no mnemonic is wanted, and the Mac never gets one; every mnemonic set in this
     * class passes this check first.
     */
    private static boolean isMnemonicAllowed(char mKey) {
        if (Platform.isMac()) {
            return false;
        }

        if (mKey == ' ') {
            return false;
        }
        return true;
    }

    private static final String[] resources;

    // Decodes the string table, a sequence of length-prefixed chunks.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0012';
        int pos = -1;
        // Prefilling with empty strings means any entry the loop does not reach holds "" rather
        // than null.
        java.util.Arrays.fill(decoded, "");
        // Chunks are walked in sequence: the first chunk has 18 chars at positions 0 to 17, then
        // the char at 18 gives the next length, and the pos++ at the loop top skips it, so that
        // chunk starts at 19.
        while (length > 0) {
            pos++;
            decoded[count++] = decrypt(decode(encoded.substring(pos, pos + chunkLength)), 40);
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        resources = decoded;
    }

    private static char[] decode(String encoded) {
        char[] enc = encoded.toCharArray();
        // A chunk of one char is XORed with a fixed char before decrypt applies the key cycle.
        if (enc.length == 1) {
            enc[0] = ((char) (enc[0] ^ 'E'));
        }
        return enc;
    }

    // XORs each char with the seed combined with a 7-entry key cycle.
    private static String decrypt(char[] enc, int seed) {
        char[] word = new char[enc.length];
        for (int ii = 0; ii < word.length; ii++) {
            char b;
            switch (ii % 7) {
                case 0:
                    b = 6;
                    break;
                case 1:
                    b = 126;
                    break;
                case 2:
                    b = 40;

                    break;
                case 3:
                    b = 94;

                    break;
                case 4:
                    b = 91;

                    break;
                case 5:
                    b = 36;

                    break;
                default:
                    b = 69;

                    break;
            }
            // Each char's key is the seed XORed with the cycle entry chosen by ii % 7, so indexes
            // 0, 7 and 14 share a key.
            word[ii] = ((char) (enc[ii] ^ (seed ^ b)));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(word).intern();
    }

}
