/*
 * Renders table cells as left-aligned, opaque labels with the owning ColumnTable's font. Each
 * shows the table's own value for the cell and, when showToolTips is set, the same text as a
 * tooltip. Highlighted rows take the selection background unless ColumnTable.getFlags() returns
 * non-null, in which case every row uses rowBackground. The layout and repaint overrides are empty
 * because one instance stamps every cell.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class PlainTableCellRenderer extends JLabel implements TableCellRenderer {

    final ColumnTable table;

    public PlainTableCellRenderer(ColumnTable table) {

        this.table = table;
        setOpaque(true);

    }

    @Override
    public Component getTableCellRendererComponent(JTable table,

            Object value, boolean isSelected, boolean hasFocus, int row,

            int column) {

        int[] flags = ColumnTable.getFlags();

        setHorizontalAlignment(SwingConstants.LEFT);
        setFont(this.table.cellFont);

        Color background;

        if (this.table.isRowHighlighted(row)) {

            background = this.table.getSelectionBackground();

            if (flags != null) {

                background = this.table.rowBackground;

            }

        } else

            background = this.table.rowBackground;

        // Reads from the ColumnTable rather than the value argument; a null cell value throws on
        // toString.
        String text = this.table.getValueAt(row, column).toString();

        setText(text);

        if (this.table.showToolTips) {

            setToolTipText(text);

        }

        setBackground(background);

        return this;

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

}
