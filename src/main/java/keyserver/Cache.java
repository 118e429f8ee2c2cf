package keyserver;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * The records of a binary alignment file, read in order and without checks.
 */
public class Cache implements Iterable<Entry> {
    private final KeyFileSource source;

    public Cache(File file) throws IOException {
        source = new KeyFileReader(file, null, false, Listener.SILENT);
    }

    @Override
    public Iterator<Entry> iterator() {
        return source.openCursor();
    }

    public void close() {
        source.close();
    }
}
