/*
 * Orders Items by length, longest first, for RouteTable.sortedKeys; neither the owner nor the
 * Placeholder2 argument affects the comparison.
 */
package seq;

import java.util.Comparator;

class DescendingDepthComparator implements Comparator<Item> {
    final RouteTable owner;

    private DescendingDepthComparator(RouteTable owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Item item1, Item item2) {
        // The result is positive when item2 is longer. For example, lengths 5 and 9 give 4, so the
        // shorter item1 sorts after item2.
        return item2.length() - item1.length();
    }

    DescendingDepthComparator(RouteTable owner, Placeholder2 placeholder) {
        this(owner);
    }
}
