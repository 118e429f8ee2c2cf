/*
 * Sorts Contig objects with nulls last, then by read count from highest to lowest, and on equal
 * counts by consensus length from longest to shortest.
 */
package seq;

import java.util.Comparator;

class ByLengthComparator implements Comparator {
    final SequenceWorker worker;

    private ByLengthComparator(SequenceWorker m) {
        this.worker = m;
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 == null) {
            return 1;
        }
        if (o2 == null) {
            return -1;
        }
        keyserver.Contig c1 = (keyserver.Contig) o1;
        keyserver.Contig c2 = (keyserver.Contig) o2;
        // Subtracting c1 from c2 gives descending order: read counts 5 and 9 give 4, so the 9-read
        // contig sorts first.
        int res1 = c2.getReadCount() - c1.getReadCount();
        if (res1 != 0) {
            return res1;
        }
        int res2 = c2.getConsensusLength() - c1.getConsensusLength();
        return res2;
    }


    /**
     * Package code passes an AccessMarker to reach the private constructor.
     */
    ByLengthComparator(SequenceWorker m, AccessMarker j) {
        this(m);
    }
}
