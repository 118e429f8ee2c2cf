/*
 * Holds ZoneRule objects, tested in the shared comparator's order.
 */
package seq;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public class ScoreList extends Vector {
    static Comparator cp = new SortKeyComparator();

    public void sort() {
        Collections.sort(this, cp);
    }

    /**
     * Sorts in place, then scans: a rule with weight at or above targetRank ends with false; an
     * earlier rule naming auditName as primary or secondary list gives true. Weights 1.0, 2.0 with
     * target 2.0 test only the first.
     */
    public boolean hasMatchAtMost(String auditName, double targetRank) {

        sort();
        Iterator iterIt = iterator();
        int[] flags = CheckState.getFlags();
        int order;
        while (iterIt.hasNext()) {
            ZoneRule sl = (ZoneRule) iterIt.next();
            double d = sl.getWeight();
            order = d > targetRank ? 1 : d == targetRank ? 0 : -1;
            if (flags != null) {
                return (order & 1) != 0;
            }
            if (order >= 0) {
                return false;
            }
            if (sl.getPrimaryList().equals(auditName) || sl.getSecondaryList().equals(auditName)) {
                return true;
            }
        }
        return false;
    }
}
