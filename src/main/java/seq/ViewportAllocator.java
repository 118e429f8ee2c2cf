/*
 * Maps items to rows by their position in the array the model returns, without sorting, and
 * scrolls the owning TimelinePanel so that a chosen item's row comes into view. onSelect picks the
 * current item if it is selected, else a fallback item from the owner's block, else the first
 * selected item, and passes it to onRow. onRow turns the row into a pixel offset and moves the
 * scroll bar only when that offset is out of range. reset rebuilds the mapping from the model's
 * current children.
 */
package seq;

import java.util.Iterator;

// gives each item its own track and scrolls tracks into view
class ViewportAllocator extends RowAllocator 
{
    final TimelinePanel view4;

    private ViewportAllocator(TimelinePanel o)
    {
        super(o, null);
        view4 = o;
    }

    // keeps the given order
    @Override
    void sortRows(Item[] o)
    {
        // Row numbers follow the array order given by the model.
        ;
    }

    @Override
    void onSelect(ItemList h)
    {
        if (h != null && !h.isEmpty())
        {
            Item a = pickRow(h);
            onRow(a);
        }
    }

    // current item if selected, else another item in view if selected,
    //    else the first selected item
    private Item pickRow(ItemList h)
    {
        Item a = view4.getOwner().getCurrentItem();
        if (a == null || !h.contains(a))
        {
            a = findFallbackRow();
            if (a == null || !h.contains(a))
            {
                a = h.get(0);
            }
        }
        return a;
    }
    
    @Override
    void onRow(Item a)
    {
        if (a == null)
        {
            // With no item given, tries a fallback item and stops if there is none.
            a = findFallbackRow();
            if (a == null) return;
        }
        // determine offset of infoItem
        int itemPosition = indexOf(a);
        // track height in sequential mode
        itemPosition *= view4.cellSize;
        // keep within the scroll range
        if (view4.scrollBar.getMaximum() > view4.getCanvasHeight())
        {
            // Caps the offset so the last screen stays full: with maximum 1000 and canvas height
            // 300, an offset of 900 becomes 700.
            itemPosition = Math.min(itemPosition, view4.scrollBar.getMaximum() - 
                view4.getCanvasHeight());
        }
        // The offset is compared relative to scrollOffset, and the scroll position changes only
        // when it falls outside the visible range.
        if ( ! view4.isInRange(itemPosition - view4.scrollOffset))
        {
            view4.scrollOffset = itemPosition;
            view4.setScrollValueSilently(itemPosition);
        }
    }

    private Item findFallbackRow()
    {
        boolean skip = Selection.isActive();
        try
        {
            Iterator iterator = java.util.Arrays.asList(view4.getOwner().getBlock().getItems()).iterator();
            while (iterator.hasNext())
            {
                Item oRef = (Item) iterator.next();
                try
                {
                    if (!skip) return null;
                    // Returns the first block item that is not the panel's own model.
                    if (!oRef.equals(view4.model))
                    {
                        return oRef;
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception while walking the owner's block, including one rethrown from the inner
            // loop, ends in null.
            return null;
        }
        return null;
    }

    @Override
    int getSlotCount(int topRow)
    {
        // The row count equals the number of mapped items.
        return index.size();
    }

    @Override
    void fillRows(Item[] o)
    {
        boolean skip = Selection.isActive();
        index.clear();
        for (int i = 0; i < o.length; i++)
        {
            Item o0 = o[i];
            index.add(o0.getId(), i);
            if (!skip) return;
        }
        index.finalizeList();
    }
    
    // rebuilds the mapping from the current items
    @Override
    void reset()
    {
        // Reads the children again, so items added or removed since construction get rows.
        fillRows(view4.model.getChildren().asArray());
    }

    ViewportAllocator(TimelinePanel o, CtorTagB tag)
    {
        this(o);
    }
}
