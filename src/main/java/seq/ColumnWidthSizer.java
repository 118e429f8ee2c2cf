package seq;

import java.awt.Component;
import java.awt.Dialog;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Shows the dictionary against the items in a {@link TableDialog}, each column as wide as its widest cell.
 */
class ColumnWidthSizer {
    final Dialog owner;
    final Item[] columns;
    final SpellDictionary model;

    ColumnWidthSizer(Dialog owner, Item[] columns, SpellDictionary model) {
        this.owner = owner;
        this.columns = columns;
        this.model = model;
    }

    /**
     * Sets each column's preferred width to that of its header or widest cell, and returns the sum.
     */
    int computeTableWidth(JTable table, TableModel tableModel) {
        int total = 0;
        for (int col = 0; col < tableModel.getColumnCount(); col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            TableCellRenderer header = table.getTableHeader().getDefaultRenderer();
            Component c = header.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
            int width = c.getPreferredSize().width;
            for (int row = 0; row < tableModel.getRowCount(); row++) {
                c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
                width = Math.max(width, c.getPreferredSize().width);
            }
            width += table.getIntercellSpacing().width + 4;
            column.setPreferredWidth(width);
            total += width;
        }
        return total;
    }

    void showColumnDialog() {
        TableDialog dialog = new TableDialog(this, owner);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
