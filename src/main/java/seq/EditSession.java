package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

/**
 * The edits of one move of an item in its folder, undone and redone as one;
 * the folder redraws its tracks afterwards.
 */
public class EditSession extends CompoundEdit {

    private final Document2 folder;
    private final Item item;

    public EditSession(Document2 folder, Item item) {
        this.folder = folder;
        this.item = item;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        refresh();
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        refresh();
    }

    private void refresh() {
        if (folder != null) {
            folder.refreshChildren();
        }
        else if (item != null) {
            item.refresh();
        }
    }
}
