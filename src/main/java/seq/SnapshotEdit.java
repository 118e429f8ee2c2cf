/*
 * An undoable edit that swaps an item's whole event list between a before list given by the caller
 * and an after clone taken in the constructor. It can also swap the item's label set. Because the
 * constructor clones the owner's current events, it must be called once the change is already
 * applied; captureAfter can be called again to refresh that copy. If captureBefore was called,
 * undo saves the live label set for redo before restoring the earlier one, and redo reapplies it.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SnapshotEdit extends UndoEditBase {
    private Item owner;
    /**
     * Supplied by the caller and stored as given, not cloned by this class.
     */
    private EventList before;
    private EventList after;

    /**
     * Both stay null until used: captureBefore sets beforeSnapshot, and only undo sets
     * afterSnapshot.
     */
    private LabelSet beforeSnapshot = null;
    private LabelSet afterSnapshot = null;

    private static final String presentationName6 = decodeString (47, decodeChars (""));

    //----LIFE CYCLE------------------------------------------------------------------------------

    public SnapshotEdit (Item item, EventList eventList) {
        this (item, eventList, presentationName6);
    }

    //--Method-----------------------------------------------------------------------------

    public SnapshotEdit (Item item, EventList eventList, String presentationName) {
        super (presentationName);

        redoable = undoable = true;

        owner = item;
        before = eventList;

        captureAfter();
    }

    //----SUPPORT METHODS-------------------------------------------------------------------------

    public void captureAfter () {
        // Stores a clone rather than the list object returned by getEvents.
        after = (EventList) owner.getEvents().clone();
    }

    //--Method-----------------------------------------------------------------------------

    public void captureBefore () {
        beforeSnapshot = captureSelection (owner);
    }

    //----UNDO/REDO SUPPORT-----------------------------------------------------------------------

    @Override
    public void undo () throws CannotUndoException {
        owner.replaceItems (before);
        owner.setState (16);

        if (beforeSnapshot != null) {
            // The live label set is captured before it is overwritten, so redo can put it back.
            // This happens only when captureBefore was called.
            afterSnapshot = captureSelection (owner);
            owner.setLabelSet (beforeSnapshot);
        }
    }

    //--Method-----------------------------------------------------------------------------

    @Override
    public void redo () throws CannotRedoException {
        owner.replaceItems (after);
        owner.setState (16);

        // Until an undo has run with a captured label set, afterSnapshot is null and redo changes
        // only the events.
        if (afterSnapshot != null) {
            owner.setLabelSet (afterSnapshot);
        }
    }

    //--Method-----------------------------------------------------------------------------

    private static char[] decodeChars (String value) {
        char result[] = value.toCharArray();

        if (result.length == 1) {
            // A one-character value gets an extra XOR with 0x44 before decodeString.
            result[0] = (char) (result[0] ^ 0x44);
        }

        return result;
    }

    //--Method-----------------------------------------------------------------------------

    private static String decodeString (int key, char chars[]) {
        int i = 0;

        while (i < chars.length) {
            // Each character is XORed in place with key and the value picked by i % 7.
            chars[i] = (char) ( (int) chars[i] ^ (key ^ ( (i % 7) == 0 ? 124
                                                        : (i % 7) == 1 ? 23
                                                        : (i % 7) == 2 ? 47
                                                        : (i % 7) == 3 ? 14
                                                        : (i % 7) == 4 ? 42
                                                        : (i % 7) == 5 ? 60
                                                        : 68)));
            i++ ;
        }

        return (new String (chars)).intern();
    }
}
