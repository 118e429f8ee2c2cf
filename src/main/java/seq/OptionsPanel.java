/*
 * A dialog with three independent checkboxes whose states callers read through the three getters.
 * The title and texts come from a five-entry static table, filled at class load by splitting
 * packed text into length-prefixed chunks and XOR-decoding them with this class's own constants.
 * createPanel creates the checkboxes, sets their side insets from the widest one, and attaches one
 * shared SelectionListener to all three.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OptionsPanel extends ItemSelectionDialog {
    /**
     * These stay null until createPanel runs, so the getters depend on it having been called.
     */
    JCheckBox overwriteCheck;
    JCheckBox compressCheck;
    JCheckBox signCheck;
    private static final String[] labels;

    // Decodes the label table.
    static {
        // The first pass uses key 61 and a first chunk length of 14, and the second pass uses key
        // 21 and 16. Entries are stored in decoding order, and the table is published only when
        // the second text is used up.
        String[] splits = new String[5];
        int index = 0;
        String text = "";
        int size = text.length();
        int offset = 14;
        int blocks = -1;
        java.util.Arrays.fill(splits, "");
        outer: while (true) {
            int key = 61;
            blocks++;
            String part = size > 0 ? text.substring(blocks, blocks + offset) : "";
            int mode = -1;
            while (true) {
                String decoded = decrypt2(key, xorChars(part));
                switch (mode) {
                    case 0:
                        splits[index++] = decoded;
                        if ((blocks += offset) < size) {
                            offset = text.charAt(blocks);
                            break;
                        }
                        labels = splits;
                        break outer;
                    default:
                        splits[index++] = decoded;
                        if ((blocks += offset) < size) {
                            offset = text.charAt(blocks);
                            continue outer;
                        }
                        text = "";
                        size = text.length();
                        offset = 16;
                        blocks = -1;
                        break;
                }
                key = 21;
                blocks++;
                part = size > 0 ? text.substring(blocks, blocks + offset) : "";
                mode = 0;
            }
        }
    }

    public OptionsPanel(JFrame owner) {
        // The static table is already filled when the constructor runs, so labels[2] is available
        // as the title; no selection mode is passed.
        super(owner, labels[2], null);
    }

    @Override
    JPanel createPanel() {
        JPanel main = new JPanel();
        main.setLayout(new GridBagLayout());
        main.setBorder(new TitledBorder(labels[1]));
        // Overwrite starts selected; compress and sign start cleared.
        overwriteCheck = ComponentFactory.createCheckBox(labels[3], true, 'o');
        compressCheck = ComponentFactory.createCheckBox(labels[0], false, 'c');
        signCheck = ComponentFactory.createCheckBox(labels[4], false, 's');
        // Half the widest preferred width becomes both side insets, so the checkboxes share a
        // common indent. For example, a widest width of 121 gives 60.5, which Math.round turns
        // into 61 on each side.
        double checkWidth = Math.max(Math.max(
            overwriteCheck.getPreferredSize().getWidth(),
            compressCheck.getPreferredSize().getWidth()),
            signCheck.getPreferredSize().getWidth()) / 2.0;
        int padding = (int) Math.round(checkWidth);
        Insets insets = new Insets(2, padding, 2, padding);
        SelectionListener handler = new SelectionListener(this, null);
        overwriteCheck.addActionListener(handler);
        compressCheck.addActionListener(handler);
        signCheck.addActionListener(handler);
        // The checkboxes are placed in column 0, rows 0 to 2, anchored top-left without fill, so
        // each keeps its preferred size.
        LayoutUtil.addComponent(main, overwriteCheck, 0, 0, 1, 1,
            1, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST, insets);
        LayoutUtil.addComponent(main, compressCheck, 0, 1, 1, 1,
            1, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST, insets);
        LayoutUtil.addComponent(main, signCheck, 0, 2, 1, 1,
            1, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST, insets);
        // The wrapper places the titled panel as a full-width cell that fills both ways.
        JPanel wrapper = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        wrapper.add(main, gbc);
        return wrapper;
    }

    public boolean isOverwrite() {
        return overwriteCheck.isSelected();
    }

    public boolean isCompress() {
        return compressCheck.isSelected();
    }

    public boolean isSign() {
        return signCheck.isSelected();
    }

    private static char[] xorChars(String text) {
        // Only one-character chunks get this extra XOR with '_'; longer ones are returned as they
        // are.
        char[] buf = text.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= '_';
        }
        return buf;
    }

    /**
     * The cycle constants differ from AdvancedPanel's: each character is XORed in place with mask
     * XOR a value chosen by its index modulo 7, and the result is interned.
     */
    private static String decrypt2(int mask, char[] enc) {
        char[] buf = enc;
        int len = buf.length;
        int i = 0;
        while (len > i) {
            char ch = buf[i];
            int op = i % 7;
            int xorVal;
            switch (op) {
                case 0:
                    xorVal = 34;
                    break;
                case 1:
                    xorVal = 12;
                    break;
                case 2:
                    xorVal = 52;
                    break;
                case 3:
                    xorVal = 69;
                    break;
                case 4:
                    xorVal = 4;
                    break;
                case 5:
                    xorVal = 33;
                    break;
                default:
                    xorVal = 95;
                    break;
            }
            ch = (char) (ch ^ (mask ^ xorVal));
            buf[i] = ch;
            i++;
        }
        return new String(buf).intern();
    }
}
