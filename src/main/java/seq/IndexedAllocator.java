/*
 * Assigns rows to TimelinePanel items from the session's pair map. An item and its mapped partner
 * share one row, and rows are numbered in the order items are first reached. getSlotCount returns
 * the count kept in slot. With a null or empty map it falls back to ViewportAllocator's layout and
 * takes the count from the index size.
 */
package seq;

import keyserver.IntCountTree;

class IndexedAllocator extends ViewportAllocator
{
    private int slot;
    final TimelinePanel view5;
    
    private IndexedAllocator(TimelinePanel o)
    {
        super(o, null);
        view5 = o;
    }
    
    @Override
    void fillRows(Item[] o)
    {
        boolean skip = Selection.isActive();
        // get cache
        IntPairMap seqCache = App.getSession().getPairMap();
        if (seqCache == null || seqCache.size() == 0)
        {
            // do not use cache
            cached = false;
            super.fillRows(o);
            slot = index.size();
            if (skip) return;
        }
        cached = true;
        // Holds partner ids that already have a row, so they are skipped when reached later.
        IntCountTree mark = new IntCountTree();
        index.clear();
        slot = 0;
        for (int i = 0; i < o.length; i++)
        {
            int oid = o[i].getId();
            if (!skip) return;
            if ( ! mark.contains(oid))
            {
                index.add(oid, slot);
                // Only values above zero are treated as partner ids.
                int cid = seqCache.valueAt(oid);
                if (cid > 0)
                {
                    index.add(cid, slot);
                    mark.add(cid);
                }
                slot++;
            }
        }
        index.finalizeList();
    }
    
    @Override
    int getSlotCount(int topRow)
    {
        return slot;
    }

    IndexedAllocator(TimelinePanel o, CtorTagB tag)
    {
        this(o);
    }
}
