/*
 * Stores each log entry as a database row through Database.insert, giving each entry an id that
 * counts up from zero within one writer instance. RecordWriter.processAll calls handleRecord once
 * per entry. A SQLException from the insert or from closing the statement becomes an IOException
 * whose cause is the SQLException and whose message comes from the labels table. finish does
 * nothing, so nothing is kept open between calls.
 */
package seq;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DatabaseRecordWriter extends RecordWriter {

    /**
     * Next id to hand out. handleRecord takes it with a post-increment before the insert runs, so
     * a failed insert still uses up its id.
     */
    private int nextId;
    private static final String[] labels;

    static {
        // Decodes the packed message table.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\'';
        int offset = -1;

        // Fills every slot with the empty string first, so an index that no chunk reaches reads as
        // "" rather than null.
        java.util.Arrays.fill(decoded, "");
        // Reads the packed text as length-prefixed chunks. The first chunk's length is the
        // starting chunkLength, and each later length is the char just after the previous chunk.
        // offset++ steps over that length char, and the loop ends once offset reaches the end.
        while (packedLength > 0) {
            offset++;
            char[] buffer = toCharBuffer(packed.substring(offset, offset + chunkLength));
            decoded[count++] = decodeString(120, buffer);
            offset += chunkLength;

            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        labels = decoded;
    }

    DatabaseRecordWriter() throws IOException {

        this.nextId = 0;
    }

    @Override
    public void handleRecord(LogEntry entry) throws IOException {

        PreparedStatement stmt = null;

        try {
            try {
                // Post-increment: the first call inserts id 0, the next id 1, and so on.
                int id = this.nextId++;
                String source = entry.getSource();
                String level = entry.getLevelName();
                String message = entry.getMessage();
                stmt = Database.insert(id, source, level, message);
                stmt.executeUpdate();
            } catch (SQLException e) {
                // Wraps the SQL failure in an IOException, and initCause keeps the original
                // SQLException reachable for the caller.
                IOException error = new IOException(labels[1]);
                error.initCause(e);
                throw error;
            }
        } catch (IOException e) {
            // Rethrows the same exception object, since asIOException returns its argument
            // unchanged.
            throw asIOException(e);
        } finally {
            // Runs whether or not the insert succeeded. If close throws, that exception leaves the
            // finally block and replaces any exception already in flight.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                IOException error = new IOException(labels[0]);
                error.initCause(e);
                throw error;
            }
        }
    }

    @Override
    public void finish() {
    }

    private static IOException asIOException(IOException e) {
        return e;
    }

    private static char[] toCharBuffer(String s) {
        char[] buf = s.toCharArray();
        // A one-char chunk gets an extra XOR with 0x1e before the position masks are applied.
        if (buf.length == 1) buf[0] ^= 0x1e;
        return buf;
    }

    private static String decodeString(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int mask;
            // The mask repeats every 7 positions, so position 9 uses the same mask as position 2
            // (9 % 7 = 2). Each char is XORed with key ^ mask.
            switch (i % 7) {
                case 0: mask = '\''; break;
                case 1: mask = 56; break;
                case 2: mask = 'c'; break;
                case 3: mask = 'j'; break;
                case 4: mask = 'K'; break;
                case 5: mask = ','; break;
                default: mask = '\u001E'; break;
            }
            buf[i] ^= (key ^ mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(buf).intern();
    }
}
