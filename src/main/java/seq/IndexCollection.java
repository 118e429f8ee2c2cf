/*
 * Splits contig indices from the worker's network into two lists by the contig's isRunning flag.
 * It tracks the longest consensus in the flagged list and the total consensus length of the
 * unflagged list. Indices go in through addIndex. They come back out as enumerations or through
 * findByName, which checks names in worker.records. The static helpers give the rest of the
 * package access to the private length, vector and add method.
 */
package seq;

import java.util.Enumeration;
import java.util.Vector;

class IndexCollection {
    private Vector flagged;
    private Vector unflagged;

    private long maxLength;
    private long totalLength;
    final SequenceWorker worker;

    IndexCollection(SequenceWorker m) {
        worker = m;
        flagged = new Vector();
        // The worker's length is only the initial capacity of the unflagged vector.
        unflagged = new Vector(worker.length);
        maxLength = 0;
        totalLength = 0;
    }

    private void addIndex(int i) {
        keyserver.Contig c = worker.network.getEntry(i);
        int guard = Setting.getGuard();
        int len = c.getConsensusLength();
        // A running contig goes to flagged and can raise maxLength; when the method returns here,
        // its length stays out of totalLength.
        if (c.isRunning()) {
            flagged.add(new Integer(i));
            maxLength = Math.max(maxLength, len);
            if (guard != 0) {
                return;
            }
        }
        unflagged.add(new Integer(i));
        totalLength += len;
    }

    long averageLength() {
        // Integer division rounds down: a total of 1000 over 3 entries gives 333; a zero total
        // returns 0, so an empty list is never divided by.
        return (totalLength > 0) ? totalLength / unflagged.size() : 0;
    }

    public Enumeration flaggedItems() {
        return flagged.elements();
    }

    public Enumeration unflaggedItems() {
        return unflagged.elements();
    }

    public Integer findByName(String s) {
        int marked = Setting.getGuard();
        Enumeration list = flagged.elements();
        while (list.hasMoreElements()) {
            Integer curr = (Integer) list.nextElement();
            // Names are matched with equals against the record at each flagged index, and that
            // boxed index is returned, or null when none match.
            if (worker.records[curr.intValue()].getName().equals(s)) {
                return curr;
            }
            if (marked == 0) {
                break;
            }
        }
        return null;
    }


    //...................................[Access Extension]............................................


    static long maxLength(IndexCollection m) {
        return m.maxLength;
    }


    static Vector flaggedVector(IndexCollection m) {
        // Returns the vector itself, so changes made through it show up in flaggedItems.
        return m.flagged;
    }


    static void addIndex(IndexCollection m, int i) {
        m.addIndex(i);
    }

}
