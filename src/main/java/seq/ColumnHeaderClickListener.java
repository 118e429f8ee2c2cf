/*
 * Handles clicks on a DataPanel table header. It finds the clicked view column, updates the
 * owner's shared sortColumn and ascending fields, and on a single click over a real column
 * refreshes the table and revalidates the panel.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class ColumnHeaderClickListener extends MouseAdapter {
    final DataPanel owner;

    ColumnHeaderClickListener(DataPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        TableColumnModel columnModel = this.owner.table.getColumnModel();
        String[] keys = DataPanel.getKeys();
        int columnIndex = columnModel.getColumnIndexAtX(event.getX());
        // A repeat click on the current sort column flips the direction, but when
        // DataPanel.getKeys returns non-null the direction is reset to ascending. A click on any
        // other column always starts ascending.
        if (columnIndex == this.owner.sortColumn) {
            this.owner.ascending = !this.owner.ascending;
            if (keys != null) {
                this.owner.sortColumn = columnIndex;
                this.owner.ascending = true;
            }
        } else {
            this.owner.sortColumn = columnIndex;
            this.owner.ascending = true;
        }

        int modelIndex = this.owner.table.convertColumnIndexToModel(columnIndex);
        if (event.getClickCount() == 1 && modelIndex != -1) {
            this.owner.table.refresh(this.owner.sortColumn, this.owner.ascending);
            this.owner.validate();
        }

    }
}
