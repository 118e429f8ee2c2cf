package seq;

/**
 * A link between two k-mers of the de Bruijn graph, seen in a read in the
 * order start, end. The strand flags tell whether the read held the reverse
 * complement of the stored k-mer. A single k-mer with no link has no end.
 */
class Edge implements Comparable<Edge> {
    private Kmer start, end;
    private boolean startStrand, endStrand;
    /** distance between the start positions of the two k-mers */
    int offset;
    /** number of reads that hold this link */
    int weight = 1;
    private boolean flagged;

    Edge() {
    }

    Edge(Kmer node) {
        start = node;
    }

    Edge(PathKey from, PathKey to, int offset) {
        set(from, to, offset);
    }

    void set(PathKey from, PathKey to, int offset) {
        start = from.node;
        startStrand = from.flag;
        end = to.node;
        endStrand = to.flag;
        this.offset = offset;
        weight = 1;
        flagged = false;
    }

    void copyFrom(Edge other) {
        start = other.start;
        startStrand = other.startStrand;
        end = other.end;
        endStrand = other.endStrand;
        offset = other.offset;
        weight = other.weight;
        flagged = other.flagged;
    }

    Kmer getStart() {
        return start;
    }

    Kmer getEnd() {
        return end;
    }

    /** The k-mer at the other side of this link, or null. */
    Kmer opposite(Kmer node) {
        if (node == start) {
            return end;
        }
        return node == end ? start : null;
    }

    Kmer getOther(Kmer node) {
        return opposite(node);
    }

    /** True if this link leaves the given k-mer from its right side. */
    boolean startsAt(Kmer node) {
        return node == start ? !startStrand : endStrand;
    }

    /** The strand of the given k-mer along this link. */
    boolean getStrand(Kmer node) {
        return node == start ? startStrand : endStrand;
    }

    /** Turns the link around: the same link read on the other strand. */
    void flip() {
        Kmer node = start;
        boolean strand = startStrand;
        start = end;
        startStrand = !endStrand;
        end = node;
        endStrand = !strand;
    }

    boolean isFlagged() {
        return flagged;
    }

    void setSelected(boolean selected) {
        flagged = selected;
    }

    String describe() {
        return (start == null ? "-" : start.getSequence()) + (startStrand ? "-" : "+") + " > "
                + (end == null ? "-" : end.getSequence()) + (endStrand ? "-" : "+")
                + " " + offset + " x" + weight;
    }

    /** Describes the link as seen from the given k-mer. */
    String describe(Kmer node) {
        Kmer other = opposite(node);
        return " > " + (other == null ? "-" : other.getSequence()) + " " + offset + " x" + weight;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Edge)) {
            return false;
        }
        Edge other = (Edge) obj;
        if (offset != other.offset) {
            return false;
        }
        // the same link read on the other strand is the same link
        return start == other.start && end == other.end && startStrand == other.startStrand
                && endStrand == other.endStrand
                || start == other.end && end == other.start && startStrand == !other.endStrand
                && endStrand == !other.startStrand;
    }

    @Override
    public int hashCode() {
        return 31 * (System.identityHashCode(start) + System.identityHashCode(end)) + offset;
    }

    /** Heavier links first. */
    @Override
    public int compareTo(Edge other) {
        return Integer.compare(other.weight, weight);
    }
}
