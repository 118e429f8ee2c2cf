package keyserver;

import java.util.Iterator;

/**
 * Typed Iterator.
 */
public interface TypedIterator<T> extends Iterator<T> {
}
