/*
 * An undoable edit for a run of cells in an item, built in one of three modes by its constructors:
 * a count change (singleCell), a Document2 range, or an Item range that may carry saved
 * DisplaySettings for each cell. Undo and redo pick opposite flag actions. Redo uses
 * TrueFlagSetting when reverse is set and FalseFlagSetting otherwise, while the merge branch of
 * undo picks the other one and passes !reverse. Each flag action gets a temporary amount through
 * setAmount and is set back to 1 in a finally block, so the instance returned by getInstance ends
 * at 1.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class RangeStyleEdit extends UndoEditBase {
    private int startIndex;
    private int endIndex;
    /**
     * length is the count added or removed in single-cell mode and the run length in the range
     * modes.
     */
    private int length;
    private Item owner;
    /**
     * These are saved display settings, one per cell from startIndex onward. Null entries are
     * skipped when restoring.
     */
    private DisplaySettings cells[];
    /**
     * Only the forward redo reads offsetAdjust, to shorten the range count by length.
     */
    private boolean offsetAdjust;
    private boolean reverse;
    private boolean merge;
    /**
     * True only for the first constructor. In that mode, undo and redo just change the owner's
     * count by length.
     */
    private boolean singleCell;
    /**
     * Read only by the Document2 path of redo, which passes it to applyEdit.
     */
    private boolean clipped;

    private static final String presentationName2 = decodeString (43, decodeChars (""));

    //--Method-----------------------------------------------------------------------------

    public RangeStyleEdit (Item note, int count) {
        super (presentationName2);

        undoable = redoable = true;
        owner = note;
        length = count;
        singleCell = true;
    }

    //--Method-----------------------------------------------------------------------------

    public RangeStyleEdit (
        Document2 list,
        boolean backwards,
        int startPos,
        int endPos,
        int count,
        boolean flag) {

        super (presentationName2);
        undoable = redoable = true;
        owner = list;
        length = count;
        startIndex = startPos;
        endIndex = endPos;
        clipped = flag;
        reverse = backwards;
        // This constructor leaves merge false and cells null, so undo takes the resetRange branch.
        singleCell = false;
    }

    //--Method-----------------------------------------------------------------------------

    public RangeStyleEdit (
        Item item,
        boolean backwards,
        int startPos,
        int endPos,
        boolean flag,
        DisplaySettings array[],
        int extra,
        boolean adjust) {

        super (presentationName2);
        undoable = redoable = true;
        owner = item;
        reverse = backwards;
        merge = flag;
        offsetAdjust = adjust;
        startIndex = startPos;
        endIndex = endPos;
        cells = array;
        length = extra;
        singleCell = false;
    }

    //--Method-----------------------------------------------------------------------------

    private void applyCell (int cellIndex, DisplaySettings source, LabelSet labels) {
        // Copies glyph, weight and selection onto the owner, and indent and visibility onto the
        // label set, all at the same cell index.
        owner.setGlyph (cellIndex, source.getGlyph());
        owner.setWeight (cellIndex, source.getWeight ());
        owner.setSelected (cellIndex, source.isSelected());
        labels.setIndent (cellIndex, source.getIndent());
        labels.setVisible (cellIndex, source.isVisible());
    }

    //--Method-----------------------------------------------------------------------------

    @Override
    public void undo () throws CannotUndoException {
        if (singleCell) {
            try {
                owner.beginUpdate();
                // The count change runs between beginUpdate and endUpdate. endUpdate sits in
                // finally, so the update is closed even if setCount throws.
                owner.setCount (owner.getCount() - length);
            } finally {
                owner.endUpdate();
            }

            return;
        }

        if ( !merge) {
            // Resets the length cells starting at endIndex, inclusive at both ends. For example,
            // endIndex 10 and length 3 give cells 10 to 12.
            owner.resetRange (endIndex, endIndex + length - 1);
        }

        else {
            EditAction editAction;

            if (reverse) {
                editAction = FalseFlagSetting.getInstance();
            }
            else {
                editAction = TrueFlagSetting.getInstance();
            }

            try {
                // The amount is the distance between the two indices in either order. For example,
                // start 8 and end 3 give 5.
                int rangeCount = Math.abs (endIndex - startIndex);

                editAction.setAmount (rangeCount);
                // This call uses !reverse and endIndex where redo uses reverse and startIndex.
                editAction.applyToNode (owner, !reverse, endIndex, length, null);

                if (cells != null) {
                    int index;
                    LabelSet labels;
                    owner.beginUpdate();
                    labels = owner.getLabelSet();

                    try {
                        // Saved cells are written from startIndex upward, so cells[0] lands at
                        // startIndex and cells[2] at startIndex + 2.
                        for (index = 0; index < cells.length; index++) {
                            int cellIndex = startIndex + index;

                            if (cells[index] != null) {
                                applyCell (cellIndex, cells[index], labels);
                            }
                        }
                    } finally {
                        owner.endUpdate();
                    }
                }
            } finally {
                // The amount is set back to 1 even if applyToNode or the cell restore throws.
                editAction.setAmount (1);
            }
        }
    }

    //--Method-----------------------------------------------------------------------------

    @Override
    public void redo () throws CannotRedoException {
        EditAction editAction;

        if (reverse) {
            editAction = TrueFlagSetting.getInstance();
        }
        else {
            editAction = FalseFlagSetting.getInstance();
        }

        // This check comes before the singleCell check, so a Document2 owner always takes
        // applyEdit, whichever constructor built the edit.
        if (owner instanceof Document2) {
            Document2 document;
            document = (Document2) owner;
            editAction.applyEdit (document, null, startIndex, length, reverse, clipped, endIndex);
            return;
        }

        if (singleCell) {
            try {
                owner.beginUpdate();
                owner.setCount (owner.getCount() + length);
            } finally {
                owner.endUpdate();
            }

            return;
        }

        try {
            int rangeCount = Math.abs (endIndex - startIndex);

            // A forward redo with offsetAdjust shortens the count by length. For example, start 5,
            // end 15 and length 4 give 10 - 4 = 6. A reverse redo keeps the full distance.
            if ( ( !reverse) && offsetAdjust) {
                rangeCount -= length;
            }

            editAction.setAmount (rangeCount);
            editAction.applyToNode (owner, reverse, startIndex, length, null);
        } finally {
            editAction.setAmount (1);
        }
    }

    //--Method-----------------------------------------------------------------------------

    private static char[] decodeChars (String value) {
        char result[] = value.toCharArray();

        if (result.length == 1) {
            // A one-character value gets an extra XOR with 0x2f before decodeString.
            result[0] = (char) (result[0] ^ 0x2f);
        }

        return result;
    }

    //--Method-----------------------------------------------------------------------------

    private static String decodeString (int key, char chars[]) {
        int i = 0;

        while (i < chars.length) {
            // Each character is XORed in place with key and the value picked by i % 7.
            chars[i] = (char) ( (int) chars[i] ^ (key ^ ( (i % 7) == 0 ? 91
                                                        : (i % 7) == 1 ? 121
                                                        : (i % 7) == 2 ? 62
                                                        : (i % 7) == 3 ? 28
                                                        : (i % 7) == 4 ? 38
                                                        : (i % 7) == 5 ? 39
                                                        : 47)));
            i++ ;
        }

        return (new String (chars)).intern();
    }
}
