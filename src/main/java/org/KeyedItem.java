package org;

/** An item that {@link KeyComparator} orders by its key. */
public interface KeyedItem
{
}
