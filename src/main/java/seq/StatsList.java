/*
 * Tallies the options of the PendingSegment items in the list into six buckets and reports the
 * most common one. computeBuckets runs lazily on the first isBucketSet or getBestIndex call and
 * sets dirty, so later calls reuse the counts. Items added after that are not counted unless
 * computeBuckets is called again, and a second call adds onto the existing counts instead of
 * resetting them.
 */
package seq;

import java.util.ArrayList;

class StatsList extends ArrayList {

    private boolean dirty = false;
    private int bestIndex, nonEmpty;
    /**
     * Buckets 0-3 hold calledMask values below 4, bucket 4 holds missing or unreadable options,
     * and bucket 5 holds values of 4 and up.
     */
    private int bucketCount = 6;
    private int[] buckets = new int[bucketCount];
    private int otherSlot = 4;
    private int extraSlot = 5;
    final CaseAdjuster owner;

    StatsList(CaseAdjuster cs1, int n) {
        super(n);
        owner = cs1;
    };

    boolean isBucketSet(int i) {
        if (!dirty)
            computeBuckets();

        // Only the four mask buckets can be queried; the other and extra slots always answer
        // false.
        if (i > 3 || i < 0)
            return false;

        if (buckets[i] > 0)
            return true;
        else
            return false;
    };

    protected int getBestIndex() {
        if (!dirty)
            computeBuckets();

        return bestIndex;
    };

    // Extract data from the items in the list and update buckets
    void computeBuckets() {
        // A nonzero Setting.getState() makes the first loop stop before counting any item and
        // skips the second loop, but dirty is still set.
        int aux = Setting.getState();
        int i = 0;
        for (i = 0; i < size(); i++) {
            BaseCall bc = ((PendingSegment) get(i)).options;
            if (aux != 0)
                break;

            int itemValue;
            // non-parsed data goes in 'other' slot
            if (bc == null || bc.isUnreadable()) {
                buckets[otherSlot]++;
                continue;
            }

            if ((itemValue = bc.calledMask()) < 4) {
                buckets[itemValue]++;
            } else {
                // values of 4 and above share one slot
                buckets[extraSlot]++;
            }

        }

        // See which bucket is highest, if valid
        i = 0;
        nonEmpty = 0;
        // Counts of [2,0,5,0,1,0] give nonEmpty 3 and bestIndex 2. Ties keep the lower index
        // because the test is strict, and bestIndex keeps its previous value, 0 at first, when
        // every bucket is empty.
        for (int itemValue = 0; itemValue < bucketCount && aux == 0; itemValue++) {
            if (buckets[itemValue] > 0) {
                nonEmpty++;

                if (buckets[itemValue] > i) {
                    i = buckets[itemValue];
                    bestIndex = itemValue;
                }
            }
        }

        // update flag
        dirty = true;
    };

};
