/*
 * Groups candidates by the sequence their hit refers to and returns the first candidate of the
 * biggest group, leaving every group in place.
 */
package seq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class GroupedQueue {
    /**
     * The map keeps groups in insertion order, so when sizes are equal the group created first
     * wins.
     */
    private Map<Item, ArrayList<Candidate6>> groups = new LinkedHashMap<Item, ArrayList<Candidate6>>();

    GroupedQueue() {
    }

    /**
     * Adds the candidate to the group for its hit's sequence, creating that group on first use;
     * repeated candidates are all kept.
     */
    public void add(final Candidate6 candidate) {
        final Item sectionId = candidate.hit.sequence;
        ArrayList<Candidate6> list = groups.get(sectionId);
        if (list == null) {
            list = new ArrayList<Candidate6>(16);
            groups.put(sectionId, list);
        }
        list.add(candidate);
    }

    public Candidate6 takeLargest() {
        final String[] flags = Assembler.getStrings();
        if (groups.size() == 0) {
            return null;
        }
        ArrayList<Candidate6> largest = new ArrayList<Candidate6>();
        final Iterator<ArrayList<Candidate6>> iterator = groups.values().iterator();
        int size;
        while (true) {
            if (iterator.hasNext()) {
                final ArrayList<Candidate6> group = iterator.next();
                size = group.size();
                if (flags == null) {
                    break;
                }
                // The strict comparison keeps the earlier group on ties, so for group sizes A=2,
                // B=3, C=3 the result is B's first candidate.
                if (size > largest.size()) {
                    largest = group;
                }
                continue;
            }
            size = largest.size();
            break;
        }
        if (size == 0) {
            return null;
        }
        return largest.get(0);
    }
}
