package seq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * A link between two placed parts of one read (or pair): where the first
 * lies, where the second lies.
 */
class Overlap {
    final Node3 first;
    final Node3 second;
    /** start of the first part on its contig */
    final int start;
    /** start of the second part on its contig */
    final int end;
    boolean full;

    Overlap(Node3 first, Node3 second) {
        this.first = first;
        this.second = second;
        this.start = first.getWidth();
        this.end = second.getWidth();
    }

    /** Links each placement of the first group with each of the second. */
    static Collection<Overlap> pairUp(Map<SequenceRead, byte[]> firstGroup, Map<SequenceRead, byte[]> secondGroup) {
        Collection<Overlap> links = new ArrayList<Overlap>(firstGroup.size() * secondGroup.size());
        for (SequenceRead a : firstGroup.keySet()) {
            for (SequenceRead b : secondGroup.keySet()) {
                links.add(new Overlap(a, b));
            }
        }
        return links;
    }
}
