/*
 * Comparator that sorts SpanStats fragments by ascending MinStart.
 */
package keyserver;

import java.util.Comparator;

/** 
 * Used to sort fragments into increasing MinStart position.
 */
class StartComparator implements Comparator {
    /**
     * Equal starts give 0, so the stable Collections.sort leaves them in their prior order.
     */
    public int compare(Object f1, Object f2) {
        SpanStats fa = (SpanStats)f1;
        SpanStats fb = (SpanStats)f2;
        if (fa.getMinStart() < fb.getMinStart()) {
            return -1;
        } else if (fa.getMinStart() > fb.getMinStart()) {
            return 1;
        } 
        return 0;
    }
}
