package seq;

import keyserver.PairList;

abstract class RowAllocator
{
    // assigns the rows (tracks) that items are laid out on
    // stores mapping between an Item's id and its track
    PairList index;
    // stores number of tracks
    int slotCount;
    // set when the mapping was built from the pair cache
    boolean cached;

    private RowAllocator(TimelinePanel owner)
    {
        view = owner;
        slotCount = 1;
        cached = false;
        Item[] items = view.model.getChildren().asArray();
        sortRows(items);
        index = new PairList(items.length);
        fillRows(items);
    }
    
    boolean isCached()
    {
        return cached;
    }
    
    // called with the current selection
    void onSelect(ItemList h)
    {
        // do nothing
    }

    // orders the items before the mapping is built
    abstract void sortRows(Item[] items);

    // produces track (row) mapping
    abstract void fillRows(Item[] items);

    // number of tracks in use
    abstract int getSlotCount(int topRow);

    // track of the given item
    int indexOf(Item item)
    {
        int slot = 0;
        // null and unmapped items go to the first track
        if (item != null)
        {
            slot = index.getValueForKey(item.getId());
            if (slot < 0)
            {
                slot = 0;
            }
        }
        return slot;
    }
    
    // rebuilds the mapping where supported
    abstract void reset();
    
    // brings the given item into view where supported
    void onRow(Item item)
    {
        // does nothing by default
    }

    RowAllocator(TimelinePanel owner, CtorTagB tag)
    {
        this(owner);
    }
    
    final TimelinePanel view;
    
}
