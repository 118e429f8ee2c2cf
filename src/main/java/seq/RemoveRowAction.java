/*
 * Removes the row whose button fired. It finds the button's index in rowButtons, then uses that
 * index to take the name and value combo boxes out of their registries and the rows panel.
 * Afterwards it lays out again, repaints and decrements rowCount.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;

class RemoveRowAction implements ActionListener {
    final SequenceEditor editor;

    private RemoveRowAction(SequenceEditor sequenceEditor) {
        this.editor = sequenceEditor;
    }

    RemoveRowAction(SequenceEditor sequenceEditor, ConstructorMarker3 constructorMarker3) {
        this(sequenceEditor);
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        JButton button = (JButton) actionEvent.getSource();
        int index = this.editor.rowButtons.indexOf(button);
        // A button not in the registry gives index -1 and is ignored, so no other row's boxes are
        // removed.
        if (index < 0) {
            return;
        }
        this.editor.rowsPanel.remove(button);
        this.editor.rowButtons.removeComponent(button);
        button.removeActionListener(this.editor.rowListener);
        // The index was read before the button left its registry. The name and value registries
        // still hold this row at that index, because each is shrunk only after its own lookup.
        JComboBox nameBox = (JComboBox) this.editor.nameBoxes.getComponent(index);
        this.editor.nameBoxes.removeComponent(nameBox);
        this.editor.rowsPanel.remove(nameBox);
        JComboBox valueBox = (JComboBox) this.editor.valueBoxes.getComponent(index);
        this.editor.valueBoxes.removeComponent(valueBox);
        this.editor.rowsPanel.remove(valueBox);
        // Both panel and scroll pane are validated so the layout and the scroll extent account for
        // the three removed components.
        this.editor.rowsPanel.validate();
        this.editor.scrollPane.validate();
        this.editor.repaint();
        this.editor.rowCount--;
        // Once only one row is left its button is disabled, so the last row cannot be removed
        // through it; AddRowAction re-enables it.
        if (this.editor.rowCount == 1) {
            ((JButton) this.editor.rowButtons.getComponent(0)).setEnabled(false);
        }
    }
}
