/*
 * A JTable that draws every Float-typed column with a single number renderer tied to the owning
 * dialog, leaves other columns to the default renderers, and shows a gray grid without row
 * selection.
 */
package seq;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class FloatColumnTable extends JTable
{

    FloatColumnTable(SequenceDialog owner, TableModel dm)
    {
        super(dm);
        this.owner = owner;
        floatRenderer = new NumberCellRenderer(this.owner, null);
        setGridColor(Color.gray);
        setRowSelectionAllowed(false);
        setShowGrid(true);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        // The view column is mapped to the model index so the class check stays correct after the
        // user drags columns into a new order.
        Class colClass = getModel().getColumnClass(convertColumnIndexToModel(column));
        if(colClass.equals(Float.class))
        {
            return floatRenderer;
        } else
        {
            return super.getCellRenderer(row, column);
        }
    }

    private NumberCellRenderer floatRenderer;
    final SequenceDialog owner;
}
