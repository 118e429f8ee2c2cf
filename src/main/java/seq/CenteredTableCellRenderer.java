/*
 * Renders table cells as centred, opaque labels using the owning ColumnTable's font and row
 * colours. A highlighted row takes the table's selection background unless ColumnTable.getFlags()
 * returns non-null. One instance is reused to stamp every cell, so the layout and repaint
 * overrides are empty to avoid needless work.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class CenteredTableCellRenderer extends JLabel implements TableCellRenderer {

    final ColumnTable table;

    /**
     * Private, so instances can only be made from within this class; the ColumnTable passed here,
     * not the JTable given to each render call, supplies the font, colours and values.
     */
    private CenteredTableCellRenderer(ColumnTable table) {

        this.table = table;

    }

    @Override
    public Component getTableCellRendererComponent(JTable table,

            Object value, boolean isSelected, boolean hasFocus, int row,

            int column) {

        setHorizontalAlignment(SwingConstants.CENTER);

        setFont(this.table.cellFont);

        int[] flags = ColumnTable.getFlags();

        setOpaque(true);

        Color background;

        if (this.table.isRowHighlighted(row)) {

            background = this.table.getSelectionBackground();

            if (flags != null) {

                background = this.table.rowBackground;

            }

        } else

            background = this.table.rowBackground;

        // The text comes from the table's getValueAt rather than the value argument; a null cell
        // value makes toString throw.
        setText(this.table.getValueAt(row, column).toString());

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
