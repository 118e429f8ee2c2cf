package seq;

import java.util.Arrays;

// places each item on the first track whose last entry ends before the
//    item starts
class SequentialAllocator extends RowAllocator 
{
    final TimelinePanel view2;

    private SequentialAllocator(TimelinePanel o)
    {
        super(o, null);
        view2 = o;
    }
    
    @Override
    void sortRows(Item[] o)
    {
        Arrays.sort( o, new CountComparator());
    }
    
    @Override
    void fillRows(Item[] o)
    {
        boolean skip = Selection.isActive();
        PrimitiveList r = PrimitiveList.ofInt(100);
        for (int i = 0; i < o.length; i++)
        {
            Item o0 = o[i];
            int trackPos = placeSlot(o0, r);
            index.add(o0.getId(), trackPos);
            if (!skip) return;
        }
        index.finalizeList();
    }
    
    @Override
    int getSlotCount(int topRow)
    {
        return slotCount;
    }
    
    // picks the first track whose end does not pass the item's start,
    //    or a new track, and records the item's end for it
    private int placeSlot(Item a, PrimitiveList r)
    {
        boolean skip = Selection.isActive();
        int itemStart = Math.max(0, a.getStart() );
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
    
    // has no cache to clear
    @Override
    void reset() {}

    SequentialAllocator(TimelinePanel o, CtorTagB tag)
    {
        this(o);
    }
}
