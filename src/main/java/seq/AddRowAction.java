/*
 * Adds one row to the sequence editor. It picks a name and a value from the editor, appends the
 * row and bumps the shared row count, then refreshes the view and scrolls to the bottom.
 * RemoveRowAction adjusts the same count and the same first button.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollBar;

class AddRowAction implements ActionListener {
    final SequenceEditor editor;

    private AddRowAction(SequenceEditor sequenceEditor) {
        this.editor = sequenceEditor;
    }

    AddRowAction(SequenceEditor sequenceEditor, ConstructorMarker3 constructorMarker3) {
        this(sequenceEditor);
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        // At one row that row's button is disabled (RemoveRowAction does this at count 1), so it
        // is re-enabled before a second row exists.
        if (this.editor.rowCount == 1) {
            ((JButton) this.editor.rowButtons.getComponent(0)).setEnabled(true);
        }
        String firstUnusedName = this.editor.firstUnusedName();
        String mostFrequentValue = this.editor.mostFrequentValue();
        this.editor.addRow(firstUnusedName, mostFrequentValue);
        this.editor.rowCount++;
        this.editor.refreshView();
        JScrollBar verticalScrollBar = this.editor.scrollPane.getVerticalScrollBar();
        // Setting the scroll bar to its maximum scrolls to the end of the list, where the new row
        // was appended.
        verticalScrollBar.setValue(verticalScrollBar.getMaximum());
        this.editor.repaint();
    }
}
