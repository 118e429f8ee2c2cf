/*
 * An Iterable whose iterator always throws UnsupportedOperationException.
 */
package keyserver;

import java.util.Iterator;

public class ElementIterable<T> implements Iterable<T> {

    @Override
    public Iterator<T> iterator() {
        throw new UnsupportedOperationException();
    }
}
