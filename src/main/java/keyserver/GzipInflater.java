/*
 * Decompresses one gzip member held in a byte array whose header carries a single 6-byte extra
 * field with the block size. decompress checks the fixed header bytes, the extra field length and
 * the recorded size against the given length. It then reads the CRC32 and uncompressed length from
 * the trailing 8 bytes and inflates the raw deflate data into the caller's buffer. The Inflater
 * and CRC32 are instance fields reused by every call, so one instance must not decompress two
 * blocks at once.
 */
package keyserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import seq.ListenerHub;

/**
 * GZIP block decompressor that reuses its inflater between calls.
 */
public class GzipInflater {

    /**
     * true selects raw deflate with no zlib wrapper, because the gzip framing is parsed by hand in
     * decompress.
     */
    final private Inflater inflater = new Inflater(true);
    final private CRC32 crc = new CRC32();

    private boolean checkCrc = false;

    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\f';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            index++;
            decoded[count++] = decode(18, toChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(index);
        }
        String packed2 = "";
        int packedLength2 = packed2.length();
        char partLength2 = '\u001f';
        int index2 = -1;
        while (packedLength2 > 0) {
            index2++;
            decoded[count++] = decode(63, toChars(packed2.substring(index2, index2 + partLength2)));
            if ((index2 += partLength2) >= packedLength2) {
                break;
            }
            partLength2 = packed2.charAt(index2);
        }
        messages = decoded;
    }

    /**
     * src must hold the whole block in its first len bytes, and dest must have room for the
     * uncompressed length stored in the footer.
     */
    void decompress(byte[] dest, byte[] src, int len) {
        int[] guard = TextUtil.getGuard();
        try {
            ByteBuffer buffer = ByteBuffer.wrap(src, 0, len);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            // 31 and 0x8b are the gzip magic bytes, 8 is the deflate method and 4 is the flag
            // saying an extra field follows.
            if ((buffer.get() != 31) ||
            (buffer.get() != (byte) 0x8b) ||
            (buffer.get() != 8) ||
            (buffer.get() != 4))
            {
                throw new StateException(messages[1]);
            }

            // skip the rest of the fixed header:
            buffer.position(buffer.position() + 6);
            // The 6 bytes skipped just before are modification time, extra flags and OS; the mask
            // reads this little-endian extra length as unsigned.
            int extlen = buffer.getShort() & 0xffff;
            if (extlen != 6) throw new StateException(messages[1]);

            // skip subfield id and length:
            buffer.position(buffer.position() + 4);

            // check block size:
            int blocklen = (buffer.getShort() & 0xffff) + 1;
            // The stored field is the total block size minus one, so a 1000-byte block stores 999.
            if (blocklen != len) throw new StateException(messages[3]);

            // 12 is the 10-byte fixed header plus the 2-byte extra length, and 8 is the CRC32 and
            // size footer. For len 1000 this gives 1000-12-6-8 = 974 compressed bytes starting at
            // offset 18.
            int datalen = len - 12 - extlen - 8;

            // skip to footer:
            buffer.position(buffer.position() + datalen);

            int expectedCrc = buffer.getInt();
            int expectedLen = buffer.getInt();

            // reset clears the finished state left by the previous block; without it inflate would
            // produce no output for the new input.
            inflater.reset();
            inflater.setInput(src, 12 + extlen, datalen);

            int resultLen = inflater.inflate(dest, 0, expectedLen);
            if (resultLen != expectedLen) {
                throw new StateException(messages[2]);
            }

            if (checkCrc) {
                crc.reset();
                crc.update(dest, 0, resultLen);
                long actualCrc = crc.getValue();

                // getValue returns the checksum as an unsigned long, so the cast keeps its low 32
                // bits to match the signed int read from the footer.
                if ((int)actualCrc != expectedCrc) {
                    throw new StateException(messages[0]);
                }
            }
        } catch (DataFormatException e) {
            throw new RuntimeException(e);
        }

        if (guard == null) {
            return;
        }
        ListenerHub.setDisabled(ListenerHub.isDisabled());
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
