package seq;

import java.util.zip.CRC32;

/** Short codes that tell names apart. */
class NameCodes {
    static int codeOf(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return (int) crc.getValue();
    }

    static String encodeCode(int code) {
        return Integer.toString(code & 0x7fffffff, Character.MAX_RADIX);
    }
}
