/*
 * Builds one bordered entry for a sequence dialog: a numbered check box, a table of the record
 * items with no scroll bars, and a caption under the table giving the sequence's row, width and
 * height. The constructor stores the dialog, the PlotPosition and the item vector, then builds the
 * whole layout at once, so the table and check box exist as soon as construction returns. The text
 * prefixes for the check box and caption come from a static four-slot array filled once when the
 * class loads.
 */
package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class SequenceEntryPanel extends JPanel {

    /**
     * Created in buildLayout from a RecordTableModel over items, so getTable returns the table
     * that shows this panel's items.
     */
    private FloatColumnTable table;
    private PlotPosition sequence;
    /**
     * The same vector is handed to the table model, so getItems and the table see one shared list.
     */
    private Vector<RecordItem> items;
    private JCheckBox checkBox;
    final SequenceDialog owner;

    // Constructor
    SequenceEntryPanel(SequenceDialog owner, PlotPosition sequence, Vector items) {
        this.owner = owner;
        this.sequence = sequence;
        // The raw Vector parameter is stored into a typed field without a check, so callers must
        // pass RecordItem elements.
        this.items = items;
        buildLayout();
    }

    // Getter
    FloatColumnTable getTable() {
        return table;
    }

    // Montagem do layout
    void buildLayout() {

        // Configura√ß√£o principal do layout
        setLayout(new GridBagLayout());
        // One constraints object is reused for all three children and only some fields change
        // between adds, so later children inherit earlier settings; the caption keeps the left and
        // right insets of 10 set for the table.
        GridBagConstraints gbc = new GridBagConstraints();
        setBorder(BorderFactory.createEtchedBorder());

        // === Checkbox com numera√ß√£o ===
        int number = sequence.getCount() + 1;
        // The shown number is the count plus one, so a sequence with count 0 is labelled with
        // labels[2] followed by 1.
        String label = labels[2] + number;
        checkBox = new JCheckBox(label);

        // The check box goes in the first cell, pinned to the top-left with a 10 px top gap.
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets.top = 10;
        add(checkBox, gbc);

        // === Tabela ===
        RecordTableModel model = new RecordTableModel(owner, items);
        table = new FloatColumnTable(owner, model);

        table.setFillsViewportHeight(true);
        // The panel takes the table's background so the area around the table blends with it.
        setBackground(table.getBackground());

        Dimension preferred = table.getPreferredSize();
        // The viewport is sized to the table's full preferred size; since both scroll bars are
        // never shown, this is what keeps every row and column visible.
        table.setPreferredScrollableViewportSize(preferred);

        JScrollPane scrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Column 1 places the table to the right of the check box.
        gbc.gridx = 1;
        gbc.insets.right = 10;
        gbc.insets.left = 10;

        add(scrollPane, gbc);

        // === Legenda ===
        int row = sequence.getRow();
        // The caption joins labels[3] with the row, labels[0] with the width and labels[1] with
        // the height; floats use Java's default conversion, so a width of 2.5 appears as "2.5".
        String legend = labels[3] + row;
        float width = sequence.getWidth();
        legend += labels[0] + width;
        float height = sequence.getHeight();
        legend += labels[1] + height;

        JLabel annotation = new JLabel(legend);
        // The caption sits in column 1, row 1, directly under the table, with a smaller top gap
        // and a 10 px bottom gap.
        gbc.insets.top = 5;
        gbc.insets.bottom = 10;
        gbc.gridx = 1;
        gbc.gridy = 1;
        add(annotation, gbc);
    }

    // Verifica se checkbox est√° marcado
    boolean isChecked() {
        return checkBox.isSelected();
    }

    // Getters
    public JCheckBox getCheckBox() {
        return checkBox;
    }

    public PlotPosition getSequence() {
        return sequence;
    }

    public Vector<RecordItem> getItems() {
        return items;
    }

    // Decodifica os r√≥tulos
    private static final String[] labels;
    static {
        // Each of the four slots is set to "" first, so any slot the loop does not assign holds an
        // empty string rather than null.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\f';
        int offset = -1;

        java.util.Arrays.fill(decoded, "");
        // count fills the slots in order; labels is assigned only in the stage-0 branch, just
        // before the outer loop is left.
        outer: while (true) {
            int seed = 79;
            offset++;
            String chunk = length > 0 ? packed.substring(offset, offset + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decode(seed, prepare(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\f';
                        offset = -1;
                        break;
                }
                seed = 11;
                offset++;
                chunk = length > 0 ? packed.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }

    /**
     * Copies the text into a new array and flips its one character with a constant only when the
     * text has exactly one character.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    /**
     * XORs each character in place with seed XOR a key chosen by its position modulo 7, then
     * returns the interned string.
     */
    private static String decode(int seed, char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 83;
                    break;
                case 4:
                    key = 47;
                    break;
                case 5:
                    key = 6;
                    break;
                default:
                    key = 38;
                    break;
            }
            data[i] ^= seed ^ key;
        }
        return new String(data).intern();
    }
}
