package seq;

import keyserver.IntCountTree;

// allocator that assigns cached pairs of items to the same track
class CachedAllocator extends SequentialAllocator 
{
    final TimelinePanel view3;

    private CachedAllocator(TimelinePanel owner)
    {
        super(owner, null);
        view3 = owner;
    }

    @Override
    void fillRows(Item[] o)
    {
        boolean skip = Selection.isActive();
        PrimitiveList r = PrimitiveList.ofInt(100);
        // get cache and check for null
        IntPairMap seqCache = App.getSession().getPairMap();
        if (seqCache == null || seqCache.size() == 0)
        {
            // do not use cache
            cached = false;
            super.fillRows(o);
            if (skip) return;
        }
        cached = true;
        // ids of partners already placed
        IntCountTree trackMate = new IntCountTree();
        // clear index;  just to be sure
        index.clear();
        for (int i = 0; i < o.length; i++)
        {
            Item o0 = o[i], o1 = null;
            int pid = o0.getId();
            if (!skip) return;
            // a partner found before has already been placed
            if (!trackMate.contains(pid))
            {
                // check for partner in Map
                int id = seqCache.valueAt(pid);
                if (id > 0)
                {
                    trackMate.add(id);
                    // the base class field is already set while the super constructor runs
                    o1 = view.model.findById(id);
                }
                // place track
                int trackPos = placePairSlot(o0, o1, r);
                // add Feature id and its partner's
                index.add(o0.getId(), trackPos);
                if ( o1 != null)
                {
                    index.add(o1.getId(), trackPos);
                }
            }
        }
        index.finalizeList();
    }

    // like the single-item placement, using the earlier start and the later
    //    end of the pair
    private int placePairSlot(Item a, Item a1, PrimitiveList r)
    {
        boolean skip = Selection.isActive();
        int itemStart = a.getStart();
        if (a1 != null) itemStart = Math.min(itemStart, a1.getStart());
        itemStart = Math.max(0, itemStart);
        int i = 0;
        int trackMax;
        while (true)
        {
            if (i < slotCount)
            {
                int trackEnd = r.get(i);
                if (!skip)
                {
                    trackMax = trackEnd + itemStart;
                    break;
                }
                if (trackEnd > itemStart)
                {
                    i++;
                    continue;
                }
            }
            trackMax = a.getStart() + a.getLength();
            break;
        }
        if (a1 != null) trackMax = Math.max(trackMax, a1.getStart() + a1.getLength());
        // create new slot
        if (i >= r.size())
        {
            r.add(trackMax);
            if (!skip) r.set(trackMax, i);
        }
        else
        {
            r.set(trackMax, i);
        }
        slotCount = Math.max(i + 1, slotCount);
        return i;
    }

    CachedAllocator(TimelinePanel owner, CtorTagB tag)
    {
        this(owner);
    }
}
