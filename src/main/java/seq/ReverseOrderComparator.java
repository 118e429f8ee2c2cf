/*
 * Sorts Task objects newest first by negating the comparison of their dates; both tasks need a
 * non-null date.
 */
package seq;

import java.util.Comparator;

class ReverseOrderComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        return -((Task) left).getDate().compareTo(((Task) right).getDate());
    }

    private ReverseOrderComparator(EventList list) {
        this.collection = list;
    }

    final EventList collection;

    ReverseOrderComparator(EventList eventList, AccessToken4 unused) {
        this(eventList);
    }
}
