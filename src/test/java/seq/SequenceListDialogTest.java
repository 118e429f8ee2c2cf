package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import org.junit.jupiter.api.Test;

class SequenceListDialogTest {
    private static Task feature(Item item, String category, int start, int end) {
        Task task = new Task(item);
        task.setCategory(category);
        task.setStartRaw(start);
        task.setEndRaw(end);
        item.getEvents().addItem(task);
        return task;
    }

    @Test
    void deletedFeatureLeavesTheItemOnSaveAndComesBackOnUndo() {
        AppRuntime.undoManager = new ToggleableUndoManager();
        Item item = new Item("s1", "ACGTACGTACGT");
        Task kept = feature(item, "a", 0, 2);
        Task removed = feature(item, "b", 4, 6);
        Task hidden = feature(item, "c", -3, -3);

        SequenceListDialog dialog = new SequenceListDialog((Frame) null, item, 5, -1,
                item.getEvents().visibleEvents());
        assertSame(removed, dialog.selectedItem);
        dialog.editorPanel.textArea.setText("edited, then deleted");
        new SelectMatchingAction(dialog).actionPerformed(null);
        assertSame(kept, dialog.selectedItem); // the list's next record
        assertTrue(dialog.modified);
        new SaveAction(dialog).actionPerformed(null);

        assertTrue(item.getEvents().contains(kept));
        assertTrue(item.getEvents().contains(hidden));
        assertFalse(item.getEvents().contains(removed));
        AppRuntime.undoManager.undo();
        assertTrue(item.getEvents().contains(removed));
    }

    @Test
    void cancelLeavesTheItemAlone() {
        Item item = new Item("s1", "ACGT");
        Task only = feature(item, "a", 0, 1);
        SequenceListDialog dialog = new SequenceListDialog((Frame) null, item, -1, -1,
                item.getEvents().visibleEvents());
        new SelectMatchingAction(dialog).actionPerformed(null);
        new CancelDialogAction3(dialog).actionPerformed(null);
        assertEquals(2, dialog.selectedCount);
        assertTrue(item.getEvents().contains(only));
    }
}
