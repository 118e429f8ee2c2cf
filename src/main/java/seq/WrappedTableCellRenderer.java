/*
 * Renders a String cell as up to three stacked, centred labels in a 3-by-1 grid, filled from a
 * CommaTokenizer over the text. The first two labels take one token each, the third takes the
 * tokenizer's remainder, and missing tokens become a single space. Each call rebuilds the child
 * labels because one instance stamps every cell. Non-String or null values return the component
 * unchanged, still showing whatever the previous cell left.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class WrappedTableCellRenderer extends JLabel implements TableCellRenderer {

    final ColumnTable table;

    public WrappedTableCellRenderer(ColumnTable table) {

        this.table = table;
        setOpaque(true);

    }

    @Override
    public Component getTableCellRendererComponent(JTable table,

            Object value, boolean isSelected, boolean hasFocus, int row,

            int column) {

        int[] flags = ColumnTable.getFlags();

        if (value != null && value instanceof String) {

            setHorizontalAlignment(SwingConstants.CENTER);

            setFont(this.table.cellFont);

            Color background;

            // Row selection shades the whole cell; with non-null flags, or when the row is not
            // selected, the cell stays white.
            if (this.table.isRowSelected(row)) {

                background = this.table.getSelectionBackground();

                if (flags != null) {

                    background = Color.white;

                }

            } else

                background = Color.white;

            setBackground(background);

            String text = (String) value;

            CommaTokenizer ct = new CommaTokenizer(text);

            GridLayout layout = new GridLayout(3, 1);

            setLayout(layout);

            // Clears the labels from the previous cell; without this each call would add three
            // more.
            removeAll();

            // one label per line; the last line takes the rest of the text
            for (int i = 0; i < 3; i++) {

                JLabel tableCellLabel = new JLabel();

                // With non-null flags the method returns here, before any label is added.
                if (flags != null) {

                    return this;

                }

                add(tableCellLabel);

                tableCellLabel.setHorizontalAlignment(SwingConstants.CENTER);

                tableCellLabel.setFont(this.table.cellFont);

                if (ct.hasMoreTokens()) {

                    // Example: for "a,b,c,d" the first two labels get "a" and "b", and the third
                    // gets what CommaTokenizer.remainder returns for the rest.
                    if (i == 3 - 1) {

                        text = ct.remainder();

                    }

                    if (i != 3 - 1 || flags != null) {

                        text = ct.nextToken();

                        if (flags != null) {

                            text = " ";

                        }

                    }

                } else

                    text = " ";

                tableCellLabel.setText(text);

                // Column selection shades each child label separately from the row colour.
                if (this.table.isColumnSelected(column)) {

                    Color bg = this.table.getSelectionBackground();

                    tableCellLabel.setOpaque(true);
                    setOpaque(true);
                    tableCellLabel.setBackground(bg);

                }

                if (flags != null) {

                    break;

                }

            }

            return this;

        }

        return this;

    }

}
