/*
 * Undoable record of one typed character. The constructor snapshots the Item's event list as a
 * clone and its label set via captureSelection. Undo writes both snapshots back within one
 * beginUpdate/endUpdate bracket. Redo replays the keystroke through EditKeyHandler.insertTyped
 * with undo recording switched off.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class StateRestoreEdit extends UndoEditBase{
    private LabelSet savedState;
    private char value;
    private EditKeyHandler owner;
    private Item target;
    private EventList savedGrid;
    private static final String label = decodeString(8, toXorChars(""));
    
    public StateRestoreEdit(Item target, char value, EditKeyHandler owner)
    {
        super(label);
        this.redoable = true;
        this.undoable = true;
        this.target = target;
        this.value = value;
        this.owner = owner;
        
        // A clone of the event list is stored rather than the live list, so undo has a separate
        // list to hand back to setEvents.
        savedGrid = (EventList)this.target.getEvents().clone();
        // captureSelection returns null when the item has no label set and the shared name is set;
        // undo then passes that null to setLabelSet.
        savedState = captureSelection(this.target);
    }
    
    public void undo() throws CannotUndoException
    {
        target.beginUpdate();
        // The label set is restored before the events, and both happen inside the same update
        // bracket.
        target.setLabelSet(savedState);
        target.setEvents(savedGrid);
        target.endUpdate();
    }
    
    public void redo()
    {
        AppRuntime.disableUndo(); // the typing again posts no edit of its own over the ones still to redo
        try {
            owner.insertTyped(value);
        } finally {
            AppRuntime.enableUndo();
        }
    }

    /**
     * Only a single character gets masked before decodeString runs.
     */
    private static char[] toXorChars(String input)
    {
        char[] chars = input.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 0x7D;
        }
        return chars;
    }

    // XOR-decodes the characters with a key rotating over seven values
    private static String decodeString(int seed, char[] chars)
    {
        int length = chars.length;
        char[] buffer = chars;
        int key = seed;
        for(int index = 0; length > index; index++)
        {
            char encoded = buffer[index];
            int mask;
            switch(index % 7)
            {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 125;
            }
            buffer[index] = (char)(encoded ^ (key ^ mask));
        }
        return new String(buffer).intern();
    }
    
}
