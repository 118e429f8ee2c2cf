/*
 * Comparator that sorts SpanStats fragments by align length, longest first.
 */
package keyserver;

import java.util.Comparator;

/** 
 * Used to sort fragments into decreasing alignment length.
 */
class ScoreComparator implements Comparator {
    /**
     * Equal lengths give 0, so the stable Collections.sort keeps their existing order.
     */
    public int compare(Object f1, Object f2) {
        SpanStats fa = (SpanStats)f1;
        SpanStats fb = (SpanStats)f2;
        if (fa.getAlignLength() > fb.getAlignLength()) {
            return -1;
        } else if (fa.getAlignLength() < fb.getAlignLength()) {
            return 1;
        } 
        return 0;
    }
}
