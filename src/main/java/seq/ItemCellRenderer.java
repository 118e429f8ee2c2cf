/*
 * Draws combo box list entries as opaque labels with a one-pixel empty border, taking the font and
 * normal colours from the list. An entry whose ChoiceItem2 reports disabled keeps the list
 * background. Its foreground is read from UIManager under colorKey, which the static block builds
 * once with toCharsXor and decode. When LayoutHelper.getFlags() returns null, selected entries are
 * painted with the ordinary list colours instead of the selection colours.
 */
package seq;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class ItemCellRenderer extends JLabel implements ListCellRenderer {

    final SelectableComboBox owner;
    /**
     * UIManager key for the disabled foreground, computed once at class load and interned.
     */
    private static final String colorKey;

    static {

        colorKey = decode(15, toCharsXor(""));

    }

    public ItemCellRenderer(SelectableComboBox owner) {

        this.owner = owner;
        setOpaque(true);

        setBorder(new EmptyBorder(1, 1, 1, 1));

    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,

            int index, boolean isSelected, boolean hasFocus) {

        ListenerHub[] flags = LayoutHelper.getFlags();

        if (isSelected) {

            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());

            if (flags == null) {

                setBackground(list.getBackground());
                setForeground(list.getForeground());

            }

        } else {

            setBackground(list.getBackground());
            setForeground(list.getForeground());

        }

        // disabled entries are drawn with the look-and-feel colour
        if (value != null && !((ChoiceItem2) value).getEnabled()) {

            setBackground(list.getBackground());
            setForeground(UIManager.getColor(colorKey));

        }

        setFont(list.getFont());

        // A null value, as in an empty combo box, renders as an empty label.
        String text = (value == null) ? "" : value.toString();

        setText(text);

        return this;

    }

    /**
     * Returns the string's characters; a string of exactly one character is first XORed with the
     * constant 'X', and longer strings pass through unchanged.
     */
    private static char[] toCharsXor(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 'X';
        }
        return cs;
    }

    /**
     * Each character is XORed with key XOR a mask chosen by its index modulo 7, so indices 0 and 7
     * share mask 0x56. The array is rewritten in place and then turned into an interned String.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;
            switch (i % 7) {
                case 0:  mask = 0x56; break;
                case 1:  mask = 0x6C; break;
                case 2:  mask = 0x2E; break;
                case 3:  mask = 0x43; break;
                case 4:  mask = 0x2C; break;
                case 5:  mask = 0x15; break;
                default: mask = 0x58; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
