/*
 * Wraps a Vector holding the given objects in array order. getItems returns that same live vector,
 * so changes made through it show up in contains and size.
 */
package seq;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ObjectList {
    Vector items = new Vector();

    public ObjectList(Object[] contents) {
        List c = Arrays.asList(contents);
        items.addAll(c);
    }

    public ObjectList(Object content) {
        this(new Object[]{content});
    }

    public Vector getItems() {
        return items;
    }

    public boolean contains(Object item) {
        return items.contains(item);
    }

    public int size() {
        return items.size();
    }
}
