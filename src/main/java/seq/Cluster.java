package seq;

import java.util.Arrays;
import java.util.logging.Logger;

import keyserver.LogSetup;

/**
 * The pair links from one contig (the head) to another (the tail), with the
 * gap between them that the links and the insert size give.
 */
class Cluster {
    static final Logger log = LogSetup.getLogger(Cluster.class.getName());

    /** the contig the links leave from */
    final Item first, head;
    /** the contig the links reach */
    final Item second, tail, item, node;
    /** mean gap between the two contigs */
    int separation;
    private final boolean reverse;
    private boolean full;
    private final TraceBuffer stats = new TraceBuffer(this, null);

    Cluster(Item owner, Item target, boolean reverse) {
        first = head = owner;
        second = tail = item = node = target;
        this.reverse = reverse;
        stats.start = Integer.MAX_VALUE;
        stats.end = Integer.MIN_VALUE;
    }

    /** Adds a link, its gap worked out from the mean insert size of the ticket. */
    void add(Overlap link, Ticket ticket) {
        int insert = (ticket.depth() + ticket.size()) / 2;
        boolean left = link.first.isEnabled(); // a read on the reverse strand leaves from the head's start
        int inFirst = left ? link.start + link.first.getHeight() : first.getLength() - link.start;
        int inSecond = reverse != left ? second.getLength() - link.end : link.end + link.second.getHeight();
        int gap = insert - inFirst - inSecond;
        stats.count++;
        stats.total += gap;
        stats.start = Math.min(stats.start, gap);
        stats.end = Math.max(stats.end, gap);
        separation = getGap();
        full = link.full;
        TraceBuffer.logTrace(stats, describe());
    }

    int getGap() {
        return stats.count == 0 ? 0 : stats.total / stats.count;
    }

    /** Start of the tail relative to the start of the head. */
    int offset() {
        return first.getLength() + getGap();
    }

    /** Start of the tail relative to the end of the head, as the gap layout reads it. */
    int getPosition() {
        return getGap();
    }

    int getMin() {
        return stats.start;
    }

    int getMax() {
        return stats.end;
    }

    /** Half the spread of the offsets of the links. */
    int getLevel() {
        return (getMax() - getMin()) / 2;
    }

    int getCount() {
        return stats.count;
    }

    boolean isInverted() {
        return reverse;
    }

    boolean isReverse() {
        return reverse;
    }

    /** True if the insert size is a fixed value rather than a measured one. */
    boolean isFixed() {
        return full;
    }

    boolean isUnpaired() {
        return stats.count == 1;
    }

    boolean isValid() {
        return stats.count > 0;
    }

    /** The bases that fill the gap: N for each base of a positive gap. */
    byte[] getPayload() {
        if (stats.data == null || stats.data.length != Math.max(0, getGap())) {
            stats.data = new byte[Math.max(0, getGap())];
            Arrays.fill(stats.data, (byte) 'N');
        }
        return stats.data;
    }

    String describe() {
        return head.getName() + (reverse ? " -> -" : " -> +") + tail.getName() + " links " + stats.count
                + " gap " + getGap() + " [" + stats.start + ", " + stats.end + "]";
    }
}
