package seq;

import java.util.Vector;

/**
 * The names that a {@link MappedTable} is keyed by: each name stands for its place in the list.
 */
class ArgList extends Vector {

    Object resolveKey(String name) {
        int index = indexOf(name);
        if (index < 0) {
            add(name);
            index = size() - 1;
        }
        return Integer.valueOf(index);
    }
}
