/*
 * A section panel that shows the records of the RecordRegistry singleton in a table, with a button
 * that hands this panel to a GenerateActionListener and a read-only help text that ends with the
 * registry's log path. The layout is a three-row GridBagLayout: the scrollable table fills row 0,
 * the button sits at the right of row 1, and the help text stretches across row 2. The title, the
 * button texts and the help prefix all come from the static labels array, which the static
 * initializer fills before any constructor can run.
 */
package keyserver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import seq.ComponentFactory;

public class ReportPanel extends SectionPanel {
    private JTable table;
    private static final String[] labels;
    public ReportPanel() {
        // labels[3] becomes the titled border through SectionPanel, so labels must already be
        // filled when the first instance is built.
        super(labels[3]);
        this.buildLayout();
    }
    private void buildLayout() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // layoutRow only drives gridy: 0 for the table, 1 for the button, 2 for the help text,
        // while gridx stays 0 for every row.
        byte layoutRow = 0;
        constraints.gridy = layoutRow;
        constraints.gridx = layoutRow;
        constraints.weightx = 1;
        constraints.weighty = 1;
        // 18 is NORTHWEST and fill 1 is BOTH, so with both weights at 1 the table's scroll pane
        // takes all spare space.
        constraints.anchor = 18;
        constraints.fill = 1;
        RecordRegistry registry = RecordRegistry.getInstance();
        AbstractTableModel model = registry.getTableModel();
        this.table = new JTable(model);
        // Widths are applied by column position, so the array must not have more entries than the
        // model has columns, or getColumn throws.
        this.setColumnWidths(registry.getExpectedColumns());
        // 20 shows the vertical scroll bar only when needed and 31 never shows a horizontal one.
        JScrollPane scroll = new JScrollPane(this.table, 20, 31);
        this.add(scroll, constraints);
        JButton generateBtn = ComponentFactory.createButton(labels[0], 'C', labels[1]);
        generateBtn.addActionListener(new GenerateActionListener(this));
        layoutRow = 1;
        constraints.gridy = layoutRow;
        // Weights and fill drop to 0 so the button keeps its preferred size, and anchor 13 (EAST)
        // pushes it to the right edge.
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = 0;
        constraints.anchor = 13;
        this.add(generateBtn, constraints);
        JTextArea helpTextArea = new JTextArea();
        helpTextArea.setLineWrap(true);
        helpTextArea.setWrapStyleWord(true);
        helpTextArea.setEditable(false);
        // A non-opaque, non-editable, wrapping area lets the panel's background show through, so
        // the text reads like a multi-line label.
        helpTextArea.setOpaque(false);
        helpTextArea.setRows(3);
        StringBuilder instructions = new StringBuilder();
        String userText = labels[2];
        instructions.append(userText);
        // The log path is appended directly after labels[2], with no separator added here.
        instructions.append(registry.getLogPath());
        String fullText = instructions.toString();
        helpTextArea.setText(fullText);
        layoutRow = 2;
        constraints.gridy = layoutRow;
        // These insets apply only to the help text because it is the last component added, and
        // weighty stays 0 from the button row, so only the table row grows vertically.
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.weightx = 1;
        constraints.fill = 2;
        this.add(helpTextArea, constraints);
        this.validate();
    }
    private void setColumnWidths(int[] expectedSizes) {
        boolean initialized = SectionPanel.isInitialized();
        TableColumnModel columnModel = this.table.getColumnModel();
        int i = 0;
        while (expectedSizes.length > i) {
            columnModel.getColumn(i).setPreferredWidth(expectedSizes[i]);
            ++i;
            if (!initialized) break;
        }
    }
    /**
     * Only a one-character input has its character XORed with 0x57; longer inputs pass through
     * unchanged.
     */
    private static char[] toKeyChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x57;
        }
        return chars;
    }
    /**
     * Each character is XORed with the key and a mask picked by its position mod 7, for example
     * position 8 uses the mask for 1, which is 57. The array is changed in place, and the result
     * is interned.
     */
    private static String decode(int key, char[] val) {
        byte b2;
        char cry;
        int b = val.length;
        int k = key;
        for (int x = 0; b > x; x++) {
            cry = val[x];
            b2 = (byte) (x % 7);
            int keyMasks = b2 == 0 ? 77 : (b2 == 1 ? 57 : (b2 == 2 ? 125 : (b2 == 3 ? 95 : (b2 == 4 ? 102 : (b2 == 5 ? 22 : 87)))));
            val[x] = (char) (k ^ keyMasks ^ cry);
        }
        return new String(val).intern();
    }
    // Builds the label table from two encoded blocks, each made of length-prefixed chunks.
    static {
        String[] values = new String[4];
        int i = 0;
        String string = "";
        int length = string.length();
        // After each chunk, the next character gives the following chunk's length: the first chunk
        // covers 0 to 10, the character at 11 holds length n, and the next chunk spans 12 to 11+n.
        int chunkLength = 11;
        int x = -1;
        int tagId = 69;
        boolean restarting = false;
        java.util.Arrays.fill(values, "");
        while (length > 0) {
            x++;
            values[i++] = decode(tagId, toKeyChars(string.substring(x, x + chunkLength)));
            x += chunkLength;
            if (x < length) {
                chunkLength = string.charAt(x);
                continue;
            }
            if (restarting) {
                break;
            }
            // When the first block runs out, decoding switches once to a second block with length
            // 175 and key 80; the flag makes the second run-out end the loop.
            restarting = true;
            string = "";
            length = string.length();
            chunkLength = 175;
            x = -1;
            tagId = 80;
        }
        labels = values;
    }
}
