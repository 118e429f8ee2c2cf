package keyserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class AlignmentFileTest {

    @Test
    void bamRecordsAreReadBackThroughTheCache() throws Exception {
        String text = "@SQ\tSN:chr1\tLN:100\n";
        ByteBuffer b = ByteBuffer.allocate(400).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ByteConstants.primaryBytes).putInt(text.length()).put(text.getBytes());
        b.putInt(1).putInt(5).put("chr1\0".getBytes()).putInt(100);
        // r1: paired, first of pair, at 10, 2S4M1I1M, ACGTACGT, qualities 30..37, NM:C:1 and RG:Z:g1
        b.putInt(32 + 3 + 16 + 4 + 8 + 4 + 6);
        b.putInt(0).putInt(9).put((byte) 3).put((byte) 60).putShort((short) 0).putShort((short) 4).putShort((short) 0x41);
        b.putInt(8).putInt(0).putInt(29).putInt(0).put("r1\0".getBytes());
        b.putInt(2 << 4 | 4).putInt(4 << 4).putInt(1 << 4 | 1).putInt(1 << 4);
        b.put(new byte[] { 0x12, 0x48, 0x12, 0x48 }).put(new byte[] { 30, 31, 32, 33, 34, 35, 36, 37 });
        b.put("NMC".getBytes()).put((byte) 1).put("RGZg1\0".getBytes());
        // u1: unmapped, no reference, AC without qualities
        b.putInt(32 + 3 + 1 + 2);
        b.putInt(-1).putInt(-1).put((byte) 3).put((byte) 0).putShort((short) 0).putShort((short) 0).putShort((short) 4);
        b.putInt(2).putInt(-1).putInt(-1).putInt(0).put("u1\0".getBytes()).put((byte) 0x12).put(new byte[] { -1, -1 });
        File file = File.createTempFile("reads", ".bam");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(block(java.util.Arrays.copyOf(b.array(), b.position())));
            out.write(Aligner.EOF_BLOCK);
        }

        Cache cache = new Cache(file);
        Iterator<Entry> it = cache.iterator();
        Entry r1 = it.next();
        assertEquals("r1", r1.getName());
        assertEquals("chr1", r1.getTag());
        assertEquals(10, r1.getStart());
        assertEquals(30, r1.getPosition());
        assertEquals("2S4M1I1M", r1.getCigar().toString());
        assertEquals(5, r1.getCigar().getReferenceLength());
        assertEquals("ACGTACGT", r1.getSequence());
        assertEquals(37, r1.getQuality()[7]);
        assertEquals("1", r1.getAttribute("NM"));
        assertEquals("g1", r1.getAttribute("RG"));
        assertTrue(r1.hasSpan() && !r1.isSkipped() && !r1.isEnd() && !r1.isDuplicate());
        Entry u1 = it.next();
        assertTrue(u1.isSkipped());
        assertEquals("", u1.getTag());
        assertEquals("AC", u1.getSequence());
        assertEquals(0, u1.getQuality().length);
        assertFalse(it.hasNext());
        cache.close();
    }

    @Test
    void samTextRecordsAreReadBackAndAShortLineIsRefused() throws Exception {
        File file = File.createTempFile("reads", ".sam");
        file.deleteOnExit();
        Files.write(file.toPath(), "@SQ\tSN:chr1\tLN:100\nr2\t1\tchr1\t5\t30\t1S2M\tchr1\t40\t0\tACG\tIII\tNM:i:0\nr3\t0\n".getBytes());
        Cache cache = new Cache(file);
        Iterator<Entry> it = cache.iterator();
        Entry r2 = it.next();
        assertEquals("r2", r2.getName());
        assertEquals(5, r2.getStart());
        assertEquals("1S2M", r2.getCigar().toString());
        assertEquals("ACG", r2.getSequence());
        assertEquals(40, r2.getQuality()[0]);
        assertEquals("0", r2.getAttribute("NM"));
        assertThrows(StateException.class, it::next, "a line of fewer than 11 fields");
        cache.close();
    }

    // One BGZF block: a gzip member with the "BC" extra field giving its size.
    private static byte[] block(byte[] data) {
        java.util.zip.Deflater deflater = new java.util.zip.Deflater(java.util.zip.Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(data);
        deflater.finish();
        byte[] packed = new byte[data.length + 64];
        int n = deflater.deflate(packed);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data);
        ByteBuffer b = ByteBuffer.allocate(26 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[] { 31, -117, 8, 4, 0, 0, 0, 0, 0, -1, 6, 0, 66, 67, 2, 0 });
        b.putShort((short) (25 + n)).put(packed, 0, n).putInt((int) crc.getValue()).putInt(data.length);
        return b.array();
    }
}
