package seq;

/** Tests on byte arrays. */
public class ByteSequences {

    /** True when the array holds one value throughout (and is not empty). */
    public static boolean isMonotoneSequence(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        for (byte b : bytes) {
            if (b != bytes[0]) {
                return false;
            }
        }
        return true;
    }
}
