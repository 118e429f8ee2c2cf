/*
 * Records unordered pairs of node labels taken from owner.network entries. orderKeys looks up the
 * names at both indices, sorts them into the shared fields first and second, and the pair is
 * stored as second inside the Vector kept under first. containsPair and addPair each call
 * orderKeys before they use those fields. removePair acts on whatever pair the last orderKeys or
 * prepareKeys call left there, so one of those calls has to come first.
 */
package seq;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//
// Pairs of node labels, each pair stored under its lesser label
//
class PairIndexTable extends Hashtable {

    /**
     * These hold the result of the latest orderKeys call and are shared by every method, so
     * interleaved calls overwrite each other's pair.
     */
    String first, second;
    final SequenceWorker owner;

    PairIndexTable(SequenceWorker m, int n) {
        super(n);
        owner = m;
    };

    public boolean containsPair(int i, int j) {
        orderKeys(i, j);
        Vector nodes = (Vector) get(first);
        return nodes == null ? false : nodes.contains(second);
    };

    public void addPair(int i, int j) {
        orderKeys(i, j);
        putPair(first, second);
    };

    /**
     * For example, labels "b" at i and "a" at j leave first="a" and second="b", so both argument
     * orders reach the same entry.
     */
    void orderKeys(int i, int j) {
        first = owner.network.getEntry(i).getName();
        second = owner.network.getEntry(j).getName();

        // the lesser label comes first
        if (first.compareTo(second) > 0) {
            String tmp = first;
            // swap
            first = second;
            second = tmp;
        }
    };

    private void putPair(String f, String s) {
        Vector nodes = (Vector) get(f);
        if (nodes == null)
            nodes = new Vector(50);

        // The contains check means adding the same pair twice keeps a single copy; put runs every
        // time so that a newly created Vector gets stored.
        if (!nodes.contains(s))
            nodes.add(s);

        put(f, nodes);
    };

    void prepareKeys(int i, int j) {
        orderKeys(i, j);
    }

    public void removePair() {
        removeFromAll(first);
        removeFromAll(second);
    };

    // node is a label, not an index
    private void removeFromAll(String node) {
        // Drops the node's own entry and then removes the label from its partners' lists; a
        // nonzero Setting.getState() purges only the first remaining list.
        int aux = Setting.getState();
        remove(node);

        // Purge all references
        for (Enumeration h = elements(); h.hasMoreElements();) {
            Vector nodes = (Vector) h.nextElement();
            if (nodes != null)
                if (nodes.contains(node))
                    nodes.remove(node);

            if (aux != 0)
                break;

        };

    };
};
