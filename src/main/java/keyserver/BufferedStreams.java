package keyserver;

import java.io.BufferedInputStream;
import java.io.InputStream;

/** 
 * This is a wrapper for input stream that ensures that buffered stream is used.
 * The method is to avoid creation of multiple streams.
 */
public class BufferedStreams {
    public static int bufferSize = 128*1024;

    public static BufferedInputStream buffer(InputStream stream) {
        // we must avoid wrapping buffered streams.
        return (stream instanceof BufferedInputStream) ? (BufferedInputStream)stream :
                                                         new BufferedInputStream(stream, bufferSize);
    }
}
