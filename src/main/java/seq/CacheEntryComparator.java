/*
 * Orders Profile objects by size, largest first, then by label in natural string order; any
 * runtime failure, such as a failed cast, makes the pair compare equal.
 */
package seq;

import java.util.Comparator;

class CacheEntryComparator implements Comparator {
    final KeyTreeBuilder cache;

    CacheEntryComparator(KeyTreeBuilder keyTreeBuilder) {
        cache = keyTreeBuilder;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        try {
            int n1 = ((Profile) obj1).getSize();
            int n2 = ((Profile) obj2).getSize();
            if (n1 == n2) return ((Profile) obj1).getLabel().compareTo(((Profile) obj2).getLabel());
            return n2 - n1;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
