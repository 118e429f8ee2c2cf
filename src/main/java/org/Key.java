package org;

/** A key that orders the items of {@link KeyComparator}; the comparator's user hands the items in. */
public interface Key extends KeyedItem, Comparable<Key>
{
}
