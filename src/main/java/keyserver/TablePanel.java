/*
 * A section that shows the table model from PeerStats in a scrollable JTable filling the whole
 * panel; its title is decoded once at class load with key 22.
 */
package keyserver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TablePanel extends SectionPanel {
    private JTable table;
    private static final String title2 = decode(22, toKeyChars(""));
    public TablePanel() {
        super(title2);
        this.buildLayout();
    }
    private void buildLayout() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // -1 is RELATIVE and gridwidth 0 is REMAINDER, with anchor 17 (WEST) and fill BOTH, so the
        // single scroll pane takes the whole row and all spare space.
        constraints.gridx = -1;
        constraints.gridy = -1;
        constraints.gridwidth = 0;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.anchor = 17;
        constraints.fill = 1;
        PeerStats peers = PeerStats.getInstance();
        this.table = new JTable(peers.getModel());
        // A vertical scroll bar appears only when needed (20), and a horizontal one never (31).
        JScrollPane scroll = new JScrollPane(this.table, 20, 31);
        this.add(scroll, constraints);
        this.validate();
    }
    private static char[] toKeyChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x46;
        }
        return chars;
    }
    /**
     * Each character is XORed with the key and a mask chosen by position mod 7; with key 22, the
     * character at position 3 is XORed with 22 and 14.
     */
    private static String decode(int key, char[] val) {
        byte b2;
        char cry;
        int b = val.length;
        int k = key;
        for (int x = 0; b > x; x++) {
            cry = val[x];
            b2 = (byte) (x % 7);
            int keyMasks = b2 == 0 ? 114 : (b2 == 1 ? 127 : (b2 == 2 ? 127 : (b2 == 3 ? 14 : (b2 == 4 ? 122 : (b2 == 5 ? 126 : 70)))));
            val[x] = (char) (k ^ keyMasks ^ cry);
        }
        return new String(val).intern();
    }
}
