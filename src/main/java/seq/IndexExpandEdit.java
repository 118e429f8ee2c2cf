/*
 * Undoable change of an Item's X offset, applied through ResizeAction.buildEdit. The constructor
 * records the current getOffsetX as the old value and the caller's value as the new one. Redo only
 * rebuilds with the new value. Undo first moves the item back to its old position, then rebuilds
 * with the old value, updates the item and reapplies its selection.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class IndexExpandEdit extends UndoEditBase {

    private Item target;
    private int oldIndex, newIndex;
    private static final String label = decodeString(36, toXorChars(""));
    
    public IndexExpandEdit(Item owner, int newValue) {
        super(label);
        undoable = true;
        redoable = true;

        target = owner;
        // Read at construction, so the edit must be built before the offset changes.
        oldIndex = target.getOffsetX();
        newIndex = newValue;
    }

    public void undo() throws CannotUndoException {
        int count = target.getBaseOffset();
        // The position is the base offset plus the old index, e.g. base 10 and old offset 3 give
        // setPosition(13).
        target.setPosition(oldIndex + count);
        ResizeAction.getInstance().buildEdit(target,oldIndex);
        target.update();
        // Passes the current selected index back to selectIndex, so the selection is applied again
        // after update.
        target.selectIndex(target.getSelectedIndex());
    }

    /**
     * Unlike undo, there is no setPosition or update here; buildEdit alone applies newIndex.
     */
    public void redo() throws CannotRedoException {
        ResizeAction.getInstance().buildEdit(target,newIndex);
    }

    /**
     * A single character is masked before decoding; other lengths are left as they are.
     */
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7F;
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
                    mask = 46;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 127;
            }
            buffer[index] = (char) (encoded ^ (key ^ mask));
        }
        return new String(buffer).intern();
    }

}
