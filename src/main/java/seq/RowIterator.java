package seq;

import java.util.Iterator;

/**
 * Iterator for rows (items) contained in an {@link ItemList}.
 * <p>
 * Wraps an underlying {@link java.util.Iterator} over {@link Item}
 * objects and notifies the owning {@link ItemList} on removal.
 */
class RowIterator implements Iterator<Item>
{
    private Iterator<Item> delegate;  // iterator over items in collection
    private Object current;           // last returned item
    final ItemList owner;

    /**
     * Constructs a new row iterator for the given item list.
     *
     * @param list the ItemList this iterator belongs to
     */
    RowIterator(ItemList list)
    {
        this.owner = list;
        this.current = null;
        this.delegate = list.items.iterator();
    }

    @Override
    public boolean hasNext()
    {
        return delegate.hasNext();
    }

    @Override
    public Item next()
    {
        this.current = delegate.next();
        return (Item) current;
    }

    /**
     * Removes the item most recently returned by {@link #next()},
     * and notifies the owning {@link ItemList}.
     */
    @Override
    public void remove()
    {
        // The delegate removes first; if it throws, the owner is not notified.
        delegate.remove();
        // The owner is notified once per removed item.
        owner.notifyRemoved();
    }
}
