package seq;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

// Marks a row of the record table as changed when one of its combo cells takes a new value.
class CellEditListener implements CellEditorListener {
    final PropertyTable table;

    CellEditListener(PropertyTable table) {
        this.table = table;
    }

    public void editingStopped(ChangeEvent e) {
        int row = table.selectedRowIndex();
        int column = table.getSelectedColumn();
        String value = String.valueOf(((javax.swing.CellEditor) e.getSource()).getCellEditorValue());
        if (table.isValueChanged(table.getCellText(row, column), value)) {
            table.markAsChanged(row);
        }
    }

    public void editingCanceled(ChangeEvent e) {
    }
}
