/*
 * On each action it collects pairs from the editor into a SpellDictionary. It then opens a
 * ColumnWidthSizer column dialog over the editor's dialog with those pairs and the entries from
 * SpellDictionary.fetchEntries(1).
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintAction implements ActionListener {
    final SequenceEditor editor;

    private PrintAction(SequenceEditor sequenceEditor) {
        this.editor = sequenceEditor;
    }

    PrintAction(SequenceEditor sequenceEditor, ConstructorMarker3 constructorMarker3) {
        this(sequenceEditor);
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        // Collected at click time, so the dialog reflects the rows as they are now.
        SpellDictionary spellDictionary = this.editor.collectPairs();
        new ColumnWidthSizer(this.editor.dialog, SpellDictionary.fetchEntries(1), spellDictionary).showColumnDialog();
    }
}
