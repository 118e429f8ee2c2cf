/*
 * A Hashtable keyed by Document2 whose values getEntry reads back as ItemList, bound to a
 * SequenceLayoutTask owner.
 */
package seq;

import java.util.Hashtable;

class EntryTable2 extends Hashtable {

    final SequenceLayoutTask owner;

    EntryTable2(SequenceLayoutTask m) {
        super();
        owner = m;
    };

    ItemList getEntry(Document2 c) {
        return (ItemList) get(c);
    };
};
