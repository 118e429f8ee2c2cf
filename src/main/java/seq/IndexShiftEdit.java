/*
 * Undoable change of an Item's Y offset, applied through ExtendSelectionAction.buildEdit. The old
 * value is taken from getOffsetY when the edit is built, and the new value comes from the caller.
 * Undo sets the position back to base offset plus old value, rebuilds with the old value, updates
 * and reselects. Redo only calls buildEdit with the new value.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class IndexShiftEdit extends UndoEditBase {

    private Item target;
    private int oldIndex, newIndex;
    private static final String label = decodeString(108, toXorChars(""));

    public IndexShiftEdit(Item owner, int newValue) {
        super(label);
        undoable = true;
        redoable = true;

        target = owner;
        // Captured here, so the edit has to be constructed before the Y offset is changed.
        oldIndex = target.getOffsetY();
        newIndex = newValue;
    }

    public void undo() throws CannotUndoException {
        int countA = target.getBaseOffset();
        // For example, a base offset of 4 and an old index of 2 put the item at position 6 before
        // the rebuild.
        target.setPosition(oldIndex + countA);
        ExtendSelectionAction.getInstance().buildEdit(target, oldIndex);
        target.update();
        // Reselecting the index that is already selected applies the selection again against the
        // updated item.
        target.selectIndex(target
                .getSelectedIndex());
    }

    public void redo() throws CannotRedoException {
        // Redo skips setPosition, update and reselection; buildEdit carries the whole change.
        ExtendSelectionAction.getInstance().buildEdit(target, newIndex);
    }

    /**
     * Masks only a one-character input; empty or longer inputs pass through unchanged.
     */
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3D;
        }
        return chars;
    }

    // XOR-decodes the characters with a key rotating over seven values
    private static String decodeString(int seed, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int key = seed;
        for (int index = 0; length > index; index++) {
            char encoded = buffer[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 61;
            }
            buffer[index] = (char) (encoded ^ (key ^ mask));
        }
        return new String(buffer).intern();
    }

}
