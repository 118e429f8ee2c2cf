/*
 * Undo-only record of a view toggle at one index of an Item. Redo does nothing, and undo calls
 * EditOps.applyRangeEdit over the one-index range index to index with the direction inverted. The
 * constructor resolves the Document2 to act on: the Item itself when it is a Document2 and the
 * shared name is set, otherwise the session's document found for that Item.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ViewToggleEdit extends UndoEditBase {
    private Item target;
    private int index;
    private Document2 view;
    private boolean forward;
    private static final String label = decodeString(41, toXorChars(""));

    public ViewToggleEdit(Item owner, boolean forward) {
        // The two-argument form takes the Item's selected index at the moment the edit is created.
        this(owner, forward, owner.getSelectedIndex());
    }

    public ViewToggleEdit(Item owner, boolean forward, int index) {
        super(label);
        String nameCheck = getSharedName();
        undoable = true;
        redoable = true;
        target = owner;
        this.forward = forward;
        // A Document2 owner is used directly only while the shared name is non-null; otherwise, or
        // for any other Item, the session lookup supplies the view.
        if (owner instanceof Document2 && nameCheck != null) {
            view = (Document2) owner;
        } else {
            view = App.getSession().findDocument(target);
        }
        this.index = index;
    }

    /**
     * Left empty, yet canRedo still returns true because redoable is set in the constructor.
     */
    public void redo() throws CannotRedoException {
    }

    public void undo() throws CannotUndoException {
        // The direction is inverted, so an edit created with forward true is undone by applying
        // the range edit with false, and the reverse.
        EditOps.applyRangeEdit(target, view, index, index, !forward);
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2B;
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
                    mask = 36;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 43;
            }
            buffer[index] = (char) (encoded ^ (key ^ mask));
        }
        return new String(buffer).intern();
    }
}
