package seq;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

/**
 * Moves tracks back inside the bounds of their document: by the start (a track
 * that begins before the lower bound) or by the end (a track that runs past
 * the upper bound). Each move is an edit that undo takes back.
 */
public class PageTrimmer {

    /** Moves a track by its offset, as an edit. */
    private static class OffsetEdit extends AbstractUndoableEdit {
        private final Item item;
        private final int oldOffset;
        private final int newOffset;

        OffsetEdit(Item item, int oldOffset, int newOffset) {
            this.item = item;
            this.oldOffset = oldOffset;
            this.newOffset = newOffset;
        }

        @Override
        public void undo() throws CannotUndoException {
            super.undo();
            item.shiftTo(oldOffset);
            item.update();
        }

        @Override
        public void redo() throws CannotRedoException {
            super.redo();
            item.shiftTo(newOffset);
            item.update();
        }
    }

    /** Moves the track inside the bounds by its start, or by its end; null when it is inside. */
    public static CompoundEdit createEditFor(Item item, boolean byEnd) {
        int shift = 0;
        if (!byEnd && item.getStartPosition() < item.getLowerBound()) {
            shift = item.getLowerBound() - item.getStartPosition();
        } else if (byEnd && item.getEndPosition() > item.getUpperBound()) {
            shift = item.getUpperBound() - item.getEndPosition();
        }
        if (shift == 0) {
            return null;
        }
        int oldOffset = item.getOffset();
        int newOffset = oldOffset + shift;
        item.shiftTo(newOffset);
        item.update();
        CompoundEdit edit = new CompoundEdit();
        edit.addEdit(new OffsetEdit(item, oldOffset, newOffset));
        edit.end();
        return edit;
    }

    /** Moves every track of the document inside its bounds, as one edit. */
    public static void performEdit(Document2 doc, boolean byEnd) {
        Item[] items = doc.getItems();
        CompoundEdit all = new CompoundEdit();
        boolean moved = false;
        for (int i = 0; items != null && i < items.length; i++) {
            CompoundEdit edit = createEditFor(items[i], byEnd);
            if (edit != null) {
                all.addEdit(edit);
                moved = true;
            }
        }
        all.end();
        if (moved) {
            doc.refreshChildren();
            AppRuntime.addEdit(all);
        }
    }
}
