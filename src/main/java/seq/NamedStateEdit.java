/*
 * An undoable edit that swaps an item's name between an old and a new value. Undo sets the old
 * name and redo sets the new one, and each then calls the base-class method. The constructor picks
 * one of three unpacked messages as the presentation name. The choice depends on whether the item
 * is a Document2 and whether that document is tracked. The messages come from a static block that
 * unpacks a packed string at class load.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class NamedStateEdit extends UndoEditBase {
    private Item document;
    /**
     * undoAction holds the name that undo restores, and redoAction the name that redo applies.
     * Both are passed straight to setName.
     */
    private String undoAction;
    private String redoAction;

    private static final String messages[];

    //--Constructor------------------------------------------------------------------------

    public NamedStateEdit (Item item, String oldStateKey, String newStateKey) {
        // messages[1] is the default presentation name and is kept for items that are not a
        // Document2.
        super (messages[1]);

        undoable = redoable = true;

        document = item;
        undoAction = oldStateKey;
        redoAction = newStateKey;

        // A tracked Document2 gets messages[0] and an untracked one gets messages[2]. The return
        // stops the tracked case from being overwritten by messages[2].
        if (document instanceof Document2) {
            if ( ( (Document2) document).isTracked()) {
                setPresentationName (messages[0]);
                return;
            }

            setPresentationName (messages[2]);
        }
    }

    //--Method-----------------------------------------------------------------------------

    @Override
    public void undo () throws CannotUndoException {
        // The name is set before the base-class undo runs. redo follows the same order.
        document.setName (undoAction);
        super.undo();
    }

    //--Method-----------------------------------------------------------------------------

    @Override
    public void redo () throws CannotRedoException {
        document.setName (redoAction);
        super.redo();
    }

    // the messages are stored packed, each chunk's length given by the character before it
    static {
        String result[] = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunk = '\r';
        int offset = -1;

        // Slots the loop leaves untouched stay "", so the constructor never reads null from any of
        // the three indices.
        java.util.Arrays.fill(result, "");
        while (packedLength > 0) {
            // With the first length '\r' (13), offset moves from -1 to 0 and chars 0 to 12 are
            // read. The offset then jumps to 13 to read the next length, and reading resumes at
            // 14.
            offset++ ;
            String value = decodeString (103, decodeChars (packed.substring (offset, offset + chunk)));
            result[index++] = value;

            if ( (offset += chunk) >= packedLength) {
                break;
            }

            chunk = packed.charAt (offset);
        }

        messages = result;
    }

    //--Method-----------------------------------------------------------------------------

    private static char[] decodeChars (String value) {
        char result[] = value.toCharArray();

        // A one-character value gets an extra XOR with 5 before decodeString.
        if (result.length == 1) {
            result[0] = (char) (result[0] ^ 5);
        }

        return result;
    }

    //--Method-----------------------------------------------------------------------------

    private static String decodeString (int key, char chars[]) {
        int i = 0;

        while (i < chars.length) {
            // Each character is XORed in place with key and the value picked by i % 7.
            chars[i] = (char) ( (int) chars[i] ^ (key ^ ( (i % 7) == 0 ? 7
                                                        : (i % 7) == 1 ? 33
                                                        : (i % 7) == 2 ? 15
                                                        : (i % 7) == 3 ? 15
                                                        : (i % 7) == 4 ? 9
                                                        : (i % 7) == 5 ? 34
                                                        : 5)));
            i++ ;
        }

        return (new String (chars)).intern();
    }
}
