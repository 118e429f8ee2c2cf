/*
 * Reorders a table's rows when its header is left-clicked, mapping the clicked column to its model
 * index and recording the sort column and direction in the owning ColumnSettings before sorting
 * and refreshing.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener extends MouseAdapter {
	final ColumnSettings owner;

	HeaderClickListener(ColumnSettings owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		boolean notDebug = BasePanel.isNotDebug();
		if (evt.getButton() == MouseEvent.BUTTON1 && !evt.isPopupTrigger()) {
			int col = owner.table.getColumnModel().getColumnIndexAtX(evt.getX());
			int modelCol = owner.table.convertColumnIndexToModel(col);
			if (modelCol == -1)
				return;
			// Clicking the current sort column flips the direction, but when
			// BasePanel.isNotDebug() is true it is reset to ascending.
			if (modelCol == owner.sortColumn) {
				owner.ascending = !owner.ascending;
				
				if (notDebug) {
					owner.sortColumn = modelCol;
					owner.ascending = true;
				}
			} else {
				owner.sortColumn = modelCol;
				owner.ascending = true;
			}
			owner.sortBy(modelCol);
			owner.refreshTable();
		}
	}
}
