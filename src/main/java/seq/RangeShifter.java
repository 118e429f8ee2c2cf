package seq;

/**
 * Puts the selection of a document and of its tracks on the columns that an
 * edit touched, so that the edited columns stand selected in every track.
 */
public class RangeShifter {

    /** Selects the columns first..last of the document in the document and each track. */
    public static void shift(Document2 doc, Item[] items, int first, int last) {
        if (doc == null) {
            return;
        }
        if (last < first) {
            int t = first;
            first = last;
            last = t;
        }
        doc.shiftRange(first, last);
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            Item item = items[i];
            if (item == null || item == doc) {
                continue;
            }
            int offset = item.getOffset();
            item.shiftRange(first - offset, last - offset);
        }
    }

    /** Selects the columns that the indices (counted from the offset) name. */
    public static void shift(Document2 doc, Item[] items, int offset, int[] indices) {
        if (indices == null || indices.length == 0) {
            return;
        }
        int min = indices[0];
        int max = indices[0];
        for (int i = 1; i < indices.length; i++) {
            min = Math.min(min, indices[i]);
            max = Math.max(max, indices[i]);
        }
        shift(doc, items, offset + min, offset + max);
    }
}
