/*
 * Maps each node name found in the headers table to a Vector of the positions in the sequences
 * array whose names are keys of that table. All the work happens during construction: the package
 * constructor forwards to the private one, which scans the sequences and appends each matching
 * position through addIndex.
 */
package seq;

import java.util.Hashtable;
import java.util.Vector;

class IndexTable extends Hashtable {

    final SequenceWorker owner;

    IndexTable(SequenceWorker m, Hashtable headers, keyserver.Sequence[] sequences, AccessMarker j) {
        this(m, headers, sequences);
    }

    private IndexTable(SequenceWorker m, Hashtable headers, keyserver.Sequence[] sequences) {
        super();
        owner = m;

        // Fill in those sequences that matched keys
        int aux = Setting.getState();

        // When Setting.getState() is nonzero, the scan stops after the first sequence; otherwise
        // every sequence is checked.
        for (int i = 0; i < sequences.length; ++i) {
            String key = sequences[i].getName();
            String dictionaryNodeName = (String) headers.get(key);

            if (dictionaryNodeName != null) {
                addIndex(dictionaryNodeName, i);
            }

            if (aux != 0)
                break;

        };

    };

    /**
     * The list is created on a name's first index, so sequences at positions 0 and 3 that both map
     * to node "A" give A -> [0, 3].
     */
    private void addIndex(String nodeName, int n) {
        Vector sources = (Vector) get(nodeName);

        if (sources == null) {
            sources = new Vector(8);
            put(nodeName, sources);
        }

        sources.add(new Integer(n));
    };
};
