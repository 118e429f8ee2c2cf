/*
 * Holds two lists of boxed indices for a SequenceWorker, filled by addPrimary and addSecondary and
 * read back as enumerations or sizes. The secondary list starts with the worker's length as its
 * capacity. The AccessMarker constructor and static size helpers give package code access to the
 * private members.
 */
package seq;

import java.util.Enumeration;
import java.util.Vector;

class IndexGroup {
    private Vector primary;
    private Vector secondary;
    final SequenceWorker worker;

    private IndexGroup(SequenceWorker m) {
        worker = m;
        primary = new Vector();
        secondary = new Vector(worker.length);
    }

    public void addSecondary(Integer i) {
        secondary.add(i);
    }

    public void addPrimary(Integer i) {
        primary.add(i);
    }

    public Enumeration primaryItems() {
        return primary.elements();
    }

    private int primarySize() {
        return primary.size();
    }

    public Enumeration secondaryItems() {
        return secondary.elements();
    }

    private int secondarySize() {
        return secondary.size();
    }


    IndexGroup(SequenceWorker m, AccessMarker j) {
        this(m);
    }


    static int primarySizeOf(IndexGroup k) {
        return k.primarySize();
    }


    static int secondarySizeOf(IndexGroup k) {
        return k.secondarySize();
    }
}
