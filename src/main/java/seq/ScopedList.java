/*
 * A Vector of Strings bound to its owning Context2.
 */
package seq;

import java.util.Vector;

class ScopedList extends Vector<String> {
    final Context2 owner;

    ScopedList(Context2 context2) {
        super();
        this.owner = context2;
    }
}
