/*
 * Renders each cell of a ColumnTable model as a centred, coloured label. For each cell it reads
 * the text, the character and a numeric code from the model, and the table's colorsFor returns the
 * background and foreground pair. Gap cells marked '*' use the table's fixed gap colours and blank
 * text. Selection swaps the two colours, blank rows show no text, and tooltips follow
 * showToolTips. The empty layout and repaint overrides keep the reused stamp cheap.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class ColoredTableCellRenderer extends JLabel implements TableCellRenderer {

    boolean alternating = true;

    final ColumnTable table;

    public ColoredTableCellRenderer(ColumnTable table, boolean alternating) {

        this.table = table;
        this.alternating = alternating;

        setOpaque(true);

    }

    @Override
    public void validate() {

    }

    @Override
    public void revalidate() {

    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {

    }

    @Override
    public void repaint(Rectangle r) {

    }

    @Override
    public Component getTableCellRendererComponent(JTable grid,

            Object value, boolean isSelected, boolean hasFocus, int rowIndex,

            int columnIndex) {

        Color background;
        Color foreground;
        // The cast assumes the model stores a String in every cell.
        String text = (String) table.model.getValueAt(rowIndex, columnIndex);
        int[] flags = ColumnTable.getFlags();
        char c = table.model.charAt(rowIndex, columnIndex);
        int code = table.model.codeAt(rowIndex, columnIndex);

        // '*' marks a gap cell
        if (c == '*') {

            background = ColumnTable.gapBackground;

            foreground = ColumnTable.gapForeground;

            text = " ";

            // With non-null flags a gap cell is coloured by colorsFor like any other cell, though
            // its text stays a single space.
            if (flags != null) {

                Color[] colors = table.colorsFor(rowIndex, c, code);

                background = colors[0];
                foreground = colors[1];

            }

        } else {

            Color[] colors = table.colorsFor(rowIndex, c, code);

            background = colors[0];
            foreground = colors[1];

        }

        Color tmpClr;

        // Selection is shown by swapping foreground and background rather than by using the
        // table's selection colours, so dark text on a light base becomes light text on a dark
        // base.
        if (isSelected) {

            tmpClr = foreground;

            foreground = background;

            background = tmpClr;

        }

        setHorizontalAlignment(SwingConstants.CENTER);

        setFont(table.cellFont);

        setForeground(foreground);

        // Blank rows keep their background colour but get empty text, unless flags are non-null.
        if (table.isRowBlank(rowIndex)) {

            setText("");

            if (flags != null) {

                setText(text);

            }

        } else {

            setText(text);

        }

        if (table.showToolTips) {

            setToolTipText(text);

        }

        setBackground(background);

        return this;

    }

}
