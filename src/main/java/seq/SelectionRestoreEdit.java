/*
 * An undoable edit that reapplies a saved selection. Undo and redo both pass the same ItemList to
 * SelectionMarkAction.markItems, so either direction marks the list captured when the edit was
 * made. The presentation name is built from a packed string when the class loads.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SelectionRestoreEdit extends UndoEditBase {
    /**
     * Set once in the constructor and never reassigned by this class.
     */
    private ItemList handle;

    private static final String presentationName5 = decodeString (113, decodeChars (""));

    //--Method-----------------------------------------------------------------------------

    public SelectionRestoreEdit (ItemList prevListHandle) {
        super (presentationName5);

        handle = prevListHandle;
        redoable = undoable = true;
    }

    //--Method-----------------------------------------------------------------------------

    @Override
    public void undo () throws CannotUndoException {
        SelectionMarkAction.getInstance().markItems (handle);
    }

    //--Method-----------------------------------------------------------------------------

    @Override
    public void redo () throws CannotRedoException {
        // This is the same call as undo, so redo restores the same stored list rather than a
        // separate one.
        SelectionMarkAction.getInstance().markItems (handle);
    }

    //--Method-----------------------------------------------------------------------------

    private static char[] decodeChars (String value) {
        char result[] = value.toCharArray();

        if (result.length == 1) {
            // A one-character value gets an extra XOR with 4 before decodeString.
            result[0] = (char) (result[0] ^ 4);
        }

        return result;
    }

    //--Method-----------------------------------------------------------------------------

    private static String decodeString (int key, char chars[]) {
        int i = 0;

        while (i < chars.length) {
            // Each character is XORed in place with key and the value picked by i % 7.
            chars[i] = (char) ( (int) chars[i] ^ (key ^ ( (i % 7) == 0 ? 92
                                                        : (i % 7) == 1 ? 10
                                                        : (i % 7) == 2 ? 8
                                                        : (i % 7) == 3 ? 120
                                                        : (i % 7) == 4 ? 53
                                                        : (i % 7) == 5 ? 30
                                                        : 4)));
            i++ ;
        }

        return (new String (chars)).intern();
    }
}
