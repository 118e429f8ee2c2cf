/*
 * An undoable edit for a piece of text at a fixed offset in an item. Redo inserts the stored text
 * at the offset. Undo passes that span, with the Document2 given at construction, to
 * EditOps.applyRangeEdit. The constructor records whether the offset was at or past the item's
 * length, and in that case undo starts its range one position earlier.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class TextRestoreEdit extends UndoEditBase {
    private Item document;
    private Document2 range;
    private int offset;
    private String text;
    /**
     * Set when the offset was at or past the item's getLength at construction time. Later length
     * changes do not update it.
     */
    private boolean shiftBack = false;

    private static final String presentationName3 = decodeString (69, decodeChars (""));

    //--Method-----------------------------------------------------------------------------

    public TextRestoreEdit (Item item, Document2 list, String string, int position) {
        super (presentationName3);

        undoable = redoable = true;
        document = item;
        range = list;
        text = string;
        offset = position;

        if (position >= item.getLength()) {
            shiftBack = true;
        }
    }

    //--Method-----------------------------------------------------------------------------

    @Override
    public void redo () throws CannotRedoException {
        document.insertText (offset, text);
    }

    //--Method-----------------------------------------------------------------------------

    @Override
    public void undo () throws CannotUndoException {
        // The range is inclusive. For example, offset 4 with a three-character text gives endPos 4
        // + 3 - 1 = 6. With shiftBack set, beginPos becomes 3, so the range is 3 to 6.
        int beginPos = offset;

        if (shiftBack) {
            beginPos-- ;
        }

        int endPos = offset + text.length() - 1;

        EditOps.applyRangeEdit (document, range, beginPos, endPos, false);
    }

    //--Method-----------------------------------------------------------------------------

    private static char[] decodeChars (String value) {
        char result[] = value.toCharArray();

        if (result.length == 1) {
            // A one-character value gets an extra XOR with 0x1c before decodeString.
            result[0] = (char) (result[0] ^ 0x1c);
        }

        return result;
    }

    //--Method-----------------------------------------------------------------------------

    private static String decodeString (int key, char chars[]) {
        int i = 0;

        while (i < chars.length) {
            // Each character is XORed in place with key and the value picked by i % 7, and the
            // cycle repeats every seven characters.
            chars[i] = (char) ( (int) chars[i] ^ (key ^ ( (i % 7) == 0 ? 110
                                                        : (i % 7) == 1 ? 21
                                                        : (i % 7) == 2 ? 50
                                                        : (i % 7) == 3 ? 87
                                                        : (i % 7) == 4 ? 29
                                                        : (i % 7) == 5 ? 57
                                                        : 28)));
            i++ ;
        }

        return (new String (chars)).intern();
    }
}
