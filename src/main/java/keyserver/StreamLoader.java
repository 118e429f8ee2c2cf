/*
 * Cloneable contract for objects that fill themselves from an InputStream.
 */
package keyserver;

import java.io.InputStream;

public interface StreamLoader<T> extends Cloneable {
    public void load(InputStream stream);
}
