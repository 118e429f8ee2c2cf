/*
 * Delegates each action event to SequenceEditor.reloadFromStore and keeps only the editor it was
 * built for.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TertiaryAction implements ActionListener {
    final SequenceEditor editor;

    private TertiaryAction(SequenceEditor sequenceEditor) {
        this.editor = sequenceEditor;
    }

    TertiaryAction(SequenceEditor sequenceEditor, ConstructorMarker3 constructorMarker3) {
        this(sequenceEditor);
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        this.editor.reloadFromStore();
    }
}
