/*
 * Delegates each action event to SequenceEditor.editStore and keeps no state besides the editor
 * reference.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryAction implements ActionListener {
    final SequenceEditor editor;

    private SecondaryAction(SequenceEditor sequenceEditor) {
        this.editor = sequenceEditor;
    }

    SecondaryAction(SequenceEditor sequenceEditor, ConstructorMarker3 constructorMarker3) {
        this(sequenceEditor);
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        this.editor.editStore();
    }
}
