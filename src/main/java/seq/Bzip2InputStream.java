package seq;

import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/** Reads a bzip2-compressed file (the library's reader, over concatenated streams too). */
public class Bzip2InputStream extends BZip2CompressorInputStream {

    public Bzip2InputStream(InputStream in) throws IOException {
        super(in, true);
    }
}
