/*
 * Text-field cell editor for the property table that watches its own document and marks the edited
 * row changed on text inserts and removals, using ignoreUpdate to skip events right after editing
 * stops. Its click count to start is 0.
 */
package seq;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

class TextCellEditor extends DefaultCellEditor implements CellEditorListener, DocumentListener {
    final PropertyTable table;
    /**
     * Set by editingStopped; the next insert clears it without committing, while removals are only
     * skipped and leave it set.
     */
    boolean ignoreUpdate = false;

    TextCellEditor(PropertyTable target) {
        super(new JTextField());

        table = target;

        JTextField textField = (JTextField) super.getComponent();
        Document doc = textField.getDocument();
        doc.addDocumentListener(this);

        setClickCountToStart(0);
        addCellEditorListener(this);
    }

    void selectRange(int s, int e) {
        // Swaps reversed bounds and clamps them to the text: on "hello", (7, 2) becomes (2, 4)
        // before select.
        if (s > e) {
            int t = s;
            s = e;
            e = t;
        }

        JTextField c = (JTextField) super.getComponent();
        c.requestFocus();

        String str = c.getText();
        if (s < 0) {
            s = 0;
        }
        if (e > str.length() - 1) {
            e = str.length() - 1;
        }
        c.select(s, e);
    }

    public void editingStopped(ChangeEvent changeEvent) {
        // The returned value is discarded; the flag keeps the next insert from marking the row.
        getCellEditorValue();
        ignoreUpdate = true;
    }

    public void editingCanceled(ChangeEvent changeEvent) {
    }

    public void changedUpdate(DocumentEvent documentEvent) {
    }

    public void insertUpdate(DocumentEvent documentEvent) {
        if (ignoreUpdate) {
            ignoreUpdate = false;

            return;
        }

        commitEdit();
    }

    public void removeUpdate(DocumentEvent documentEvent) {
        if (!ignoreUpdate) {
            commitEdit();
        }
    }

    private void commitEdit() {
        // Compares column 0 of the selected row with the current cell editor's value and marks the
        // row only when isValueChanged reports a difference.
        int editRow = table.selectedRowIndex();
        int[] selectedRows = BaseDialog.getHideState();
        String oldValue = table.getCellText(editRow, 0);
        String value;
        if (table.getCellEditor() == null) {
            value = oldValue;
            if (selectedRows != null) {
                value = (String) table.getCellEditor().getCellEditorValue();
            }
        }
        else {
            value = (String) table.getCellEditor().getCellEditorValue();
        }

        if (table.isValueChanged(oldValue, value)) {
            table.markAsChanged(editRow);
        }
    }
}
