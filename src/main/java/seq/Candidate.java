package seq;

/**
 * Records a start/end span and a direction, and the count and complement that an Indexer reports
 * at a ClusterItem's index; candidates sort by that count, highest first.
 */
class Candidate implements Comparable {
    int start;
    int end;
    int count;
    int complement;

    boolean forward;

    boolean valid;
    final SequenceWorker worker;

    public Candidate(SequenceWorker m, int end1, int end2, keyserver.Indexer rs1, keyserver.ClusterItem item, boolean fwd) {
        this.worker = m;
        this.start = end1;
        this.forward = fwd;
        this.end = end2;
        this.valid = true;
        int i = item.getIndex();
        int g = rs1.countAt(i);
        this.count = g;
        this.complement = rs1.complement(i);
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof Candidate) {
            // Reversed subtraction gives descending order: counts 3 and 7 give 4, so the 7-count
            // candidate comes first; any non-Candidate compares as equal.
            return ((Candidate) o).count - count;
        }
        return 0;
    }
}
