package keyserver;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Packs byte arrays for storage: deflate compression behind a four-byte
 * length, so that unpacking knows the size to give back.
 */
public class ByteCodec {

    /** Packs at the default compression level. */
    public static byte[] compress(byte[] data) {
        return compressWithMarker(data, Deflater.DEFAULT_COMPRESSION);
    }

    /** Packs at the given deflate level (-1 the default, 0 stored as is, up to 9). */
    public static byte[] compressWithMarker(byte[] data, int level) {
        Deflater deflater = new Deflater(level);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        int n = data.length;
        out.write(n >>> 24);
        out.write(n >>> 16);
        out.write(n >>> 8);
        out.write(n);
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            out.write(buffer, 0, count);
        }
        deflater.end();
        return out.toByteArray();
    }

    /** Unpacks what {@link #compress} packed; null stays null. */
    public static byte[] decompress(byte[] packed) {
        if (packed == null) {
            return null;
        }
        int n = ((packed[0] & 0xff) << 24) | ((packed[1] & 0xff) << 16) | ((packed[2] & 0xff) << 8) | (packed[3] & 0xff);
        byte[] result = new byte[n];
        Inflater inflater = new Inflater();
        inflater.setInput(packed, 4, packed.length - 4);
        try {
            int done = 0;
            while (done < n && !inflater.finished()) {
                int count = inflater.inflate(result, done, n - done);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                done += count;
            }
            if (done < n) {
                throw new IllegalArgumentException("packed data ends after " + done + " of " + n + " bytes");
            }
        } catch (DataFormatException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } finally {
            inflater.end();
        }
        return result;
    }

    public static byte[] encode(byte[] data) {
        return compress(data);
    }

    public static byte[] decode(byte[] packed) {
        return decompress(packed);
    }
}
