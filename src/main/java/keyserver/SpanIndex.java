package keyserver;

import java.util.Arrays;
import java.util.Vector;

import seq.Document2;
import seq.Item;
import seq.ItemList;

/**
 * An index of placed reads by the span of columns each covers (start to end, inclusive): which reads cover a
 * column, which overlap a range of columns. Kept sorted by start; the ends, clamped at 0, stand beside.
 */
public class SpanIndex {
    private final SpanEntry[] entries;
    private final ClampedSlotArray ends;
    private final int[] reach;
    private int first;

    public SpanIndex(Item[] items) {
        this(items, false);
    }

    public SpanIndex(Item[] items, boolean sorted) {
        entries = new SpanEntry[items.length];
        for (int i = 0; i < items.length; i++) {
            entries[i] = new SpanEntry(items[i], items[i].getStart(), items[i].getEnd());
        }
        if (!sorted) {
            Arrays.sort(entries, new ValueComparator(this, null));
        }
        ends = new ClampedSlotArray(this, entries);
        reach = new int[entries.length];
        for (int i = 0; i < entries.length; i++) {
            reach[i] = Math.max(ends.starts[i], i > 0 ? reach[i - 1] : 0);
        }
    }

    // The reads of the document that overlap the columns first to last.
    public SpanIndex(Document2 document, int first, int last) {
        this(overlapping(document.getItems(), first, last), false);
    }

    private static Item[] overlapping(Item[] items, int first, int last) {
        Vector<Item> found = new Vector<Item>();
        for (Item item : items) {
            if (item.getStart() <= last && item.getEnd() >= first) {
                found.add(item);
            }
        }
        return found.toArray(new Item[found.size()]);
    }

    // The reads that cover the column. Columns asked in rising order skip the reads that all ended before;
    // reset() starts again from the first read.
    public Vector activeAt(int column) {
        Vector<Object> found = new Vector<Object>();
        while (first < entries.length && reach[first] < column) {
            first++;
        }
        for (int i = first; i < entries.length && SpanEntry.getStart(entries[i]) <= column; i++) {
            if (ends.starts[i] >= column) {
                found.add(ends.items[i]);
            }
        }
        return found;
    }

    // The reads that overlap the columns from to to.
    public ItemList itemsInRange(int from, int to) {
        ItemList found = new ItemList();
        for (int i = 0; i < entries.length && SpanEntry.getStart(entries[i]) <= to; i++) {
            if (ends.starts[i] >= from) {
                found.add((Item) ends.items[i]);
            }
        }
        return found;
    }

    public void reset() {
        first = 0;
    }
}
