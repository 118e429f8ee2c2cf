/*
 * Handles a selection action from ItemSelectionDialog. A null selection is ignored. A new one is
 * saved to the dialog and to its settings under itemType. onSelect then runs for every non-null
 * selection, changed or not.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValueChangeListener
implements ActionListener {
    final ItemSelectionDialog editor;

    private ValueChangeListener(ItemSelectionDialog editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        String selection = this.editor.getSelection();
        if (selection == null) {
            return;
        }
        if (!selection.equals(this.editor.selected)) {
            this.editor.selected = selection;
            try {
                this.editor.settings.put(this.editor.itemType, (String) this.editor.selected);
            } catch (ClassCastException ignored) {
                // the selection stays even when it cannot be stored
            }
        }
        this.editor.onSelect(selection);
    }

    /**
     * Delegates to the private constructor; the tag argument is not used.
     */
    ValueChangeListener(ItemSelectionDialog editor, NestedAccessTag2 tag) {
        this(editor);
    }
}
