/*
 * Table over the given model that draws gray grid lines and keeps the ColumnWidthSizer it was
 * created with.
 */
package seq;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class GridTable extends JTable
{
    final ColumnWidthSizer source;

    ////////////////////////////////////////////////////////////////////////////

    GridTable(ColumnWidthSizer source, TableModel model)
    {
        super(model);
        this.source = source;

        setGridColor(Color.gray);
        setShowGrid(true);
    }
}
