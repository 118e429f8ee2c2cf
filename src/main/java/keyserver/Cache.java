package keyserver;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * The records of an alignment file, BAM or SAM text, read in order and without checks.
 */
public class Cache implements Iterable<Entry> {
    private final KeyFileSource source;

    public Cache(File file) throws IOException {
        java.io.InputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(file));
        if (SeekableGzipStream.isGzip(in)) {
            in.close();
            source = new KeyFileReader(file, null, false, Listener.SILENT);
        } else {
            source = new Renderer(in, Listener.SILENT);
        }
    }

    @Override
    public Iterator<Entry> iterator() {
        return source.openCursor();
    }

    public void close() {
        source.close();
    }
}
