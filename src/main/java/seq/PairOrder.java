package seq;

import java.util.Comparator;

/**
 * Compare two SequencePairs by number of shared Items.
 *
 * Note that these Comparators are consistent with equals.
 */
class PairOrder implements Comparator<SequencePair> {
    final AlignContext context;

    PairOrder(AlignContext c) {
        context = c;
    }

    /**
     * Compare two SequencePairs.
     */
    @Override
    public int compare(SequencePair p, SequencePair s) {
        int order = s.sharedCount - p.sharedCount;
        if (order == 0) {
            order = s.compareTo(p);
        }
        return (order);
    }
}
