/*
 * Action that records an undoable edit for the current item of the document set. It wraps the
 * output of EditOps.buildCompoundEdit, called with the flag false, in a SequenceSnapshotEdit tied
 * to the item's document. It then closes that edit and passes it to AppRuntime.addEdit. With no
 * current item it throws EmptyException carrying a message decoded when the class loads, and the
 * catch block sends that exception, like any other error, to App.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.undo.CompoundEdit;

import keyserver.EmptyException;

/**
 * Records a compound edit for the current item of the selection.
 */
public class RedoAction extends BaseAction {
    /**
     * The singleton instance of the action.
     */
    private static RedoAction instance;
    private static final String message = decode(81,
            toChars(""));

    static {
        instance = new RedoAction();
    }

    @Override
    protected void execute(ActionEvent evt) {
        ListenerHub[] listeners = BatchAction2.getFilters();
        try {

            final Selection3 execContext = App.getDocumentSet();
            if (execContext.hasCurrentItem()) {
                final Item item = execContext.getItem();
                final Document2 doc = App.getSession().documentOf(item);
                // The session supplies the document that owns the item, and the snapshot edit is
                // bound to both.
                final SequenceSnapshotEdit capture = new SequenceSnapshotEdit(
                        doc,
                        item
                );
                // Built from the item's selected index; UndoAction makes the same call with true
                // instead of false.
                final CompoundEdit compound = EditOps.buildCompoundEdit(item, item.getSelectedIndex(), false);
                capture.addEdit(compound);
                // The single child edit is added first, and the edit is closed before AppRuntime
                // receives it.
                capture.end();
                AppRuntime.addEdit(capture);
                // done
                if (listeners == null) {
                    return;
                }
            }
            // Also reached when there is no current item; the catch below routes this to
            // App.handleException.
            throw new EmptyException(RedoAction.message);
        } catch (Throwable error) {
            App.handleException(error);
            return;
        }
    }

    public static RedoAction getInstance() {
        return instance;
    }

    public RedoAction() {
        super(ActionType.aW);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 23;
                    break;
            }
            // With key 81, the char at index 0 is XORed with 81 ^ 83 = 2, and the mask pattern
            // repeats every seven chars.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
