/*
 * A Hashtable whose by-name methods pass each name through the ArgList's resolveKey, so names that
 * resolve to the same key share one entry.
 */
package seq;

import java.util.Hashtable;

class MappedTable extends Hashtable {

    final ArgList registry;

    public MappedTable(ArgList a, int n) {
        super(n);
        registry = a;
    };

    public Object putByName(String s, Setting cfg) {
        return super.put(registry.resolveKey(s), cfg);
    };

    public Object getByName(String s) {
        return super.get(registry.resolveKey(s));
    };
};
