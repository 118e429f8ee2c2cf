package seq;

import java.util.Comparator;

/**
 * Comparator that orders items by decreasing length, so that
 * longer items come before shorter ones when sorted.
 */
class DescendingComparator implements Comparator<Item>
{
    /**
     * Held but not read by compare.
     */
    final ItemList owner;

    DescendingComparator(ItemList parentOwner)
    {
        this.owner = parentOwner;
    }

    /**
     * Compares two {@link Item} objects by their lengths in descending order.
     *
     * @param a first item to compare
     * @param b second item to compare
     * @return positive if {@code b} is longer than {@code a}; negative if shorter;
     *         zero if they have equal length
     */
    @Override
    public int compare(
            Item a,
            Item b)
    {
        // Equal lengths give 0, so a stable sort keeps such items in their original order.
        return b.getLength() - a.getLength();
    }
}
