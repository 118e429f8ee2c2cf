/*
 * Reads a file or stream made of independent gzip blocks and exposes their inflated bytes as one
 * continuous InputStream. Each block's header stores its own compressed size. readBlock uses that
 * size to read exactly one block into window, and inflateBlock inflates it into chunk. available
 * refills chunk whenever it is used up. Positions are packed pairs of a block's file offset and an
 * offset inside that block's inflated bytes. getPosition returns them, and seek jumps to them, but
 * only when a file was given.
 */
package keyserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Data is encapsulated in series of blocks {Header: 18 bytes incl. FLG.FEXTRA| Data: variable| Trailer: 8 bytes}
 * For convenient block navigation, the encoder injects FLG.FEXTRA and an 2-byte size into all gzip blocks, so the library
 * could read the size efficiently.
 */
public class SeekableGzipStream extends InputStream {
    /**
     * Each constructor sets exactly one of source and reader; only reader allows seek.
     */
    private InputStream source;
    private SeekableInputStream reader;

    /**
     * window holds one compressed block (64 KiB, allocated on first read); chunk holds that
     * block's inflated bytes; pos is the next unread index in chunk.
     */
    private byte[] window;
    private byte[] chunk;
    private int pos;
    /**
     * blockStart is the current block's file offset and blockSize its compressed length, so their
     * sum is the next block's offset.
     */
    private long blockStart;
    private int blockSize;

    private final GzipInflater inflater;

    public SeekableGzipStream(InputStream istream) {
        source = BufferedStreams.buffer(istream);
        reader = null;
        window = null;
        chunk = null;
        pos = 0;
        blockStart = 0;
        blockSize = 0;
        inflater = new GzipInflater();
    }

    public SeekableGzipStream(File file) throws IOException {
        source = null;
        reader = new SeekableFileInputStream(file);
        window = null;
        chunk = null;
        pos = 0;
        blockStart = 0;
        blockSize = 0;
        inflater = new GzipInflater();
    }

    @Override
    public int available() throws IOException {
        // A used-up chunk triggers reading the next block; at end of data readBlock leaves an
        // empty chunk, so this returns 0.
        if (chunk == null || pos == chunk.length) {
            readBlock();
        }
        if (chunk == null) {
            return 0;
        }
        return chunk.length - pos;
    }

    @Override
    public void close() throws IOException {
        //at this point, we do not care to close the streams quietly:
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (source != null) {
            source.close();
            source = null;
        }

        //release the buffers:
        window = null;
        chunk = null;
    }

    @Override
    public int read() throws IOException {
        // Masking with 0xFF maps bytes 0x80..0xFF to 128..255, keeping -1 free to mean end of
        // data.
        return available() > 0 ? chunk[pos++] & 0xFF : -1;
    }

    @Override
    public int read(byte[] data) throws IOException {
        return read(data, 0, data.length);
    }

    @Override
    public int read(byte[] data, int off, int len) throws IOException {
        // Copies across block boundaries until len is met. It returns -1 only when nothing was
        // copied, a short count if data ends midway, and 0 for len 0.
        int ret = len;
        while (len > 0) {
            int avail = available();
            if (avail == 0) {
                return ret == len ? -1 : (ret - len);
            }

            int cnt = Math.min(len, avail);
            System.arraycopy(chunk, pos, data, off, cnt);
            pos += cnt;
            off += cnt;
            len -= cnt;
        }
        return ret - len;
    }

    /**
     * where packs a block's file offset (high part) with an offset into its inflated bytes (low
     * part), the form getPosition returns.
     */
    public void seek(long where) throws IOException {
        if (reader == null) {
            throw new IOException(messages[2]);
        }

        long high = LongPacker.getHigh(where);
        int low = LongPacker.getLow(where);

        // need to re-read the block?
        int tail;
        if (blockStart != high || chunk == null) {
            reader.seek(high);
            blockStart = high;
            // Zeroing blockSize makes readBlock's blockStart += blockSize leave blockStart exactly
            // at high.
            blockSize = 0;
            readBlock();
            tail = available();
        } else {
            // The wanted block is already loaded, so no read is needed and the bound is its full
            // inflated length.
            tail = chunk.length;
        }

        //low == size is acceptable only if we are at the end.
        if (low > tail || (low == tail && !isAtLastBlock())) {
            throw new IOException(messages[4] + where);
        }
        //at this point we may claim to be at the end, so pos == chunk.length is ok.
        pos = low;
    }

    private boolean isAtLastBlock() throws IOException {
        // Counts as the last block when the file is at its end, or when the bytes left after this
        // block match Aligner.EOF_BLOCK in length.
        return reader.atEnd() || (reader.length() - (blockStart + blockSize)) == Aligner.EOF_BLOCK.length;
    }

    public long getPosition() {
        // An exhausted chunk reports the next block's offset with low 0, the form seek accepts for
        // a block start.
        return pos == chunk.length ? LongPacker.pack(blockStart + blockSize, 0) : LongPacker.pack(blockStart, pos);
    }

    /**
     * Takes 18 bytes of input stream and checks if it is gzip-ed.
     *
     * @return true if it is, false otherwise
     */
    public static boolean isGzip(InputStream istream) throws IOException {
        // Mark and reset are required so the 18 probed bytes stay available to the caller's next
        // read.
        if (!istream.markSupported()) {
            throw new RuntimeException(messages[0]);
        }

        istream.mark(18);
        byte[] bytes = new byte[18];
        int len = readStream(istream, bytes, 0, bytes.length);
        istream.reset();

        // A stream shorter than 18 bytes is never treated as gzip.
        return len == bytes.length && hasGzipHeader(bytes);
    }

    /**
     * Checks for the gzip header written by the encoder:
     *      {byte[ID1=0x1F], byte[ID2=0x8B], byte[CM], byte[FLG=4], int[MTIME=var], byte[XFL=var], byte[OS=var], short[XLEN=0x0006], byte[SI1='B'], byte[SI2='C']}
     *
     * In our case, it has no file name, no comment, and no body CRC16, the fixed length
     * of 18 bytes ends with short[LEN] that specifies the block size - 1.
     *
     * @param header 18  bytes
     * @return true if it is
     */
    private static boolean hasGzipHeader(byte[] header) {
        // Checks the two gzip magic bytes, only the FEXTRA bit of FLG, the low byte of XLEN and
        // the two subfield id bytes; compression method and MTIME are not checked.
        if (header[0] != (byte) 0x1F) {
            return false;
        }
        if ((header[1] & 0xFF) != 0x8B) {
            return false;
        }
        if ((header[3] & 0x04) == 0) {
            return false;
        }
        if (header[10] != 0x06) {
            return false;
        }
        if (header[12] != 'B') {
            return false;
        }
        if (header[13] != 'C') {
            return false;
        }

        return true;
    }

    private void readBlock() throws IOException {
        if (window == null) {
            window = new byte[65536];
        }
        int len = fill(window, 0, 18);
        // No header bytes means a clean end: blockStart moves past the last block so getPosition
        // points at the end, and chunk becomes empty.
        if (len == 0) // no more data
        {
            pos = 0;
            blockStart += blockSize;
            blockSize = 0;
            chunk = new byte[0];
            return;
        }
        if (len != 18) {
            throw new IOException(messages[5]);
        }

        // Bytes 16..17 hold the block size minus one, little-endian; for example 0x1FFF gives an
        // 8192-byte block, so 8174 more bytes follow the 18-byte header.
        int xlen = readShort(window, 16);
        // The block must at least contain its header and must fit in the 64 KiB window.
        if (xlen + 1 < 18 || (xlen + 1) > window.length) {
            throw new IOException(messages[1] + (xlen + 1));
        }

        //read the tail after the header
        len = xlen + 1 - 18;
        int actual = fill(window, 18, len);
        if (actual != len) {
            throw new ConfigurationException(messages[5]);
        }

        inflateBlock(window, xlen + 1);
        pos = 0;
        blockStart += blockSize;
        blockSize = xlen + 1;
    }

    private void inflateBlock(byte[] block, int len) throws IOException {
        // The block's last four bytes are the gzip ISIZE field, its inflated length, capped here
        // at the window length.
        int size = readInt(block, len - 4);
        if (size > block.length) {
            throw new IOException(messages[3] + size);
        }
        byte[] data = chunk;
        // chunk stays null while decompressing, so a failure leaves no half-filled chunk; the old
        // array is reused when its length matches.
        chunk = null;
        if (data == null || data.length != size) {
            try {
                data = new byte[size];
            } catch (NegativeArraySizeException e) {
                throw new RuntimeException(messages[3] + size, e);
            }
        }
        inflater.decompress(data, block, len);
        chunk = data;
    }

    /**
     * After close both sources are null and this returns 0, so later reads report end of data.
     */
    private int fill(byte[] block, int offset, int len) throws IOException {
        if (reader != null) {
            return readChunk(reader, block, offset, len);
        }
        if (source != null) {
            return readStream(source, block, offset, len);
        }
        return 0;
    }

    /**
     * Loops because a single read may return fewer bytes than asked; it stops at end of input and
     * returns the short count.
     */
    private static int readChunk(SeekableInputStream reader, byte[] buffer, int offset, int len) throws IOException {
        int cnt = 0;
        while (cnt < len) {
            int bytes = reader.read(buffer, offset + cnt, len - cnt);
            if (bytes <= 0) {
                break;
            }
            cnt += bytes;
        }
        return cnt;
    }

    private static int readStream(InputStream reader, byte[] buffer, int offset, int len) throws IOException {
        int cnt = 0;
        while (cnt < len) {
            int bytes = reader.read(buffer, offset + cnt, len - cnt);
            if (bytes <= 0) {
                break;
            }
            cnt += bytes;
        }
        return cnt;
    }

    /**
     * Little-endian 16-bit value: bytes 0xFF, 0x1F give 0x1FFF.
     */
    private int readShort(byte[] buffer, int offset) {
        int ret = buffer[offset + 0] & 0xFF;
        ret |= (buffer[offset + 1] & 0xFF) << 8;
        return ret;
    }

    /**
     * Little-endian 32-bit value; a set top bit yields a negative int, which the array allocation
     * in inflateBlock rejects.
     */
    private int readInt(byte[] buffer, int offset) {
        int ret = buffer[offset + 0] & 0xFF;
        ret |= (buffer[offset + 1] & 0xFF) << 8;
        ret |= (buffer[offset + 2] & 0xFF) << 16;
        ret |= (buffer[offset + 3] & 0xFF) << 24;
        return ret;
    }

    /**
     * Error texts used by isGzip, seek and readBlock, looked up by index.
     */
    private static final String[] messages;

    static {
        // each packed part is prefixed by its length, the first length is fixed
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char partLength = '\u001f';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            index++;
            String part = decode(33, toChars(packed.substring(index, index + partLength)));
            decoded[count++] = part;
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        String packed2 = "";
        int length2 = "".length();
        char partLength2 = '\u0016';
        int index2 = -1;
        while (length2 > 0) {
            index2++;
            String part = decode(91, toChars(packed2.substring(index2, index2 + partLength2)));
            decoded[count++] = part;
            if ((index2 += partLength2) >= length2) {
                break;
            }
            partLength2 = packed2.charAt(index2);
        }
        messages = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
