package keyserver;

/**
 * Magic numbers of the binary file formats read here.
 */
final class ByteConstants {
    /** The four bytes that begin a binary alignment file: "BAM" and 1. */
    static final byte[] primaryBytes = {66, 65, 77, 1};

    private ByteConstants() {
    }
}
