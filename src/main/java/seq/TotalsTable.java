/*
 * Keeps IndexGroup values together with two long totals, bytes and count, which outside code sets
 * and reads through the static accessors; the table itself never changes them. The size queries go
 * over the values with IndexGroup's primary or secondary size helpers, and the package constructor
 * forwards to the private one.
 */
package seq;

import java.util.Hashtable;
import java.util.Iterator;

// Table of IndexGroup values
//
class TotalsTable extends Hashtable {

    private long totalBytes = 0;
    private long totalCount = 0;
    final SequenceWorker owner;

    TotalsTable(SequenceWorker m, AccessMarker j) {
        this(m);
    }

    private TotalsTable(SequenceWorker m) {
        super();
        owner = m;
    };

    private int computeFirstSize() {
        // value of the first entry, or 0 when empty
        int n = 0;
        // Hashtable iteration order is unspecified, so the first value here is whichever one the
        // iterator yields first.
        for (Iterator h = values().iterator(); h.hasNext();) {
            IndexGroup acc = (IndexGroup) h.next();
            n = IndexGroup.primarySizeOf(acc);
            break;
        };

        return n;
    };

    private int computeTotalSize() {
        int flag = Setting.getGuard();

        // sum up all entries
        int retval = 0;

        for (Iterator h = values().iterator(); h.hasNext();) {
            IndexGroup acc = (IndexGroup) h.next();
            retval += IndexGroup.secondarySizeOf(acc);

            // When Setting.getGuard() is zero, the sum stops after one value; otherwise every
            // secondary size is added. An empty table gives 0.
            if (flag == 0)
                break;

        };

        return retval;
    };

    static long getTotalBytes(TotalsTable e) {
        return e.totalBytes;
    }

    static long getTotalCount(TotalsTable e) {
        return e.totalCount;
    }

    static int getFirstSize(TotalsTable e) {
        return e.computeFirstSize();
    }

    static int getTotalSize(TotalsTable e) {
        return e.computeTotalSize();
    }

    /**
     * The stored value is returned so callers can set it and use it in one expression.
     */
    static long setTotalBytes(TotalsTable e, long a) {
        e.totalBytes = a;
        return a;
    }

    static long setTotalCount(TotalsTable e, long b) {
        e.totalCount = b;
        return b;
    }
};
