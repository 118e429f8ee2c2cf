/*
 * Looks up the DataPanel item at the selected table row once the user has finished changing the
 * selection.
 */
package seq;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionRowListener implements ListSelectionListener {
    final DataPanel table;

    public SelectionRowListener(DataPanel table) {
        this.table = table;
    }

    public void valueChanged(ListSelectionEvent e) {
        ListSelectionModel model = (ListSelectionModel) e.getSource();
        // Skipping adjusting events means a drag across rows causes one lookup, not one per row.
        if (model.getValueIsAdjusting()) {
            return;
        }

        // getSelectedRow yields -1 when nothing is selected, and that value is passed on
        // unchanged.
        int row = this.table.table.getSelectedRow();
        this.table.getItemAt(row);
    }
}
