package keyserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import org.junit.jupiter.api.Test;

class BufferedLineReaderTest
{
    @Test
    void readsLinesAcrossRefillsWithMixedEndings()
    {
        byte[] data = "first\r\nsecond\nthird".getBytes();
        BufferedLineReader reader = new BufferedLineReader(new ByteArrayInputStream(data), 4);
        assertEquals("first", reader.readLine());
        assertEquals("second\n", reader.readLine(true));
        assertEquals("third", reader.readLine());
        assertNull(reader.readLine());
        assertEquals(3, reader.getLineNumber());
    }
}
