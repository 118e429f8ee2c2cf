package keyserver;

import java.util.Comparator;

/**
 * An order of alignment records that a sorted file must keep.
 */
interface KeyComparator extends Comparator<Entry> {
}
