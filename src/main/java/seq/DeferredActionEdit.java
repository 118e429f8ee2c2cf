/*
 * An undoable edit whose redo replays one of two shift actions, chosen by the flag given to the
 * constructor. Redo runs that action while AppRuntime has undo disabled, and turns undo back on in
 * a finally block. The presentation name is built once at class load by two private helpers that
 * XOR the characters of a packed string.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DeferredActionEdit extends UndoEditBase {
    /**
     * Sets the redo direction: true runs ShiftUpAction and false runs ShiftDownAction.
     */
    private boolean enabled;

    private static final String presentationName4 = decodeString (56, decodeChars (""));

    //----CONSTRUCTOR-----------------------------------------------------------------------------

    public DeferredActionEdit (Item item, boolean flag) {
        super (presentationName4);

        undoable = true;
        redoable = true;

        enabled = flag;
    }

    //----ACTION SUPPORT--------------------------------------------------------------------------

    @Override
    public void undo () throws CannotUndoException {}

    //--Method-----------------------------------------------------------------------------

    @Override
    public void redo () throws CannotRedoException {
        // Undo is switched off before the action runs, so the action executes while AppRuntime has
        // undo disabled.
        AppRuntime.disableUndo();

        try {
            if (this.enabled) {
                ShiftUpAction.getInstance().actionPerformed (null);
            }

            else {
                ShiftDownAction.getInstance().actionPerformed (null);
            }
        } finally {
            // This is in finally, so undo is turned back on even when the action throws.
            AppRuntime.enableUndo();
        }
    }

    //--Method-----------------------------------------------------------------------------

    private static char[] decodeChars (String value) {
        char result[] = value.toCharArray();

        // Only a one-character array gets this extra XOR with 0x13. Longer arrays pass to
        // decodeString unchanged.
        if (result.length == 1) {
            result[0] = (char) (result[0] ^ 0x13);
        }

        return result;
    }

    //--Method-----------------------------------------------------------------------------

    private static String decodeString (int key, char chars[]) {
        int i = 0;

        while (i < chars.length) {
            // Each character is XORed with key XOR a value picked by i % 7, so the pattern repeats
            // every seven characters. For example, index 9 gives 9 % 7 = 2 and uses the third
            // value. The array is changed in place.
            chars[i] = (char) ( (int) chars[i] ^ (key ^ ( (i % 7) == 0 ? 116
                                                        : (i % 7) == 1 ? 109
                                                        : (i % 7) == 2 ? 22
                                                        : (i % 7) == 3 ? 29
                                                        : (i % 7) == 4 ? 81
                                                        : (i % 7) == 5 ? 64
                                                        : 19)));
            i++ ;
        }

        // intern returns the canonical pooled String instance for the resulting text.
        return (new String (chars)).intern();
    }
}
