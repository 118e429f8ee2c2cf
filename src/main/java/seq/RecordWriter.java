/*
 * Base for writers that pass every entry from the session's store to handleRecord, in store order.
 * processAll owns the loop and its error handling: the first IOException from handleRecord ends
 * the loop and is printed through AppRuntime.printError instead of propagating. finish is left to
 * subclasses, and processAll does not call it.
 */
package seq;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class RecordWriter {

    void processAll() {

        // Read once before the loop, so a table set while the loop runs is not seen.
        int[] sharedTable = SizeChecker.getSharedTable();
        EntryRepository store = App.getSession().getStore();
        Vector entries = store.getEntries();
        try {
            Enumeration items = entries.elements();
            while (items.hasMoreElements()) {
                LogEntry entry = (LogEntry) items.nextElement();
                try {
                    this.handleRecord(entry);
                } catch (IOException e) {
                    // Rethrown unchanged so the outer catch ends the whole loop, not just this
                    // entry.
                    throw asIOException(e);
                }

                // With a non-null table, only the first entry is handled.
                if (sharedTable != null) {
                    break;
                }
            }
        } catch (IOException e) {
            // Any entries after the failing one are not handled.
            AppRuntime.printError(e, errorLabel, null);
        }
    }

    abstract void handleRecord(LogEntry entry) throws IOException;

    abstract void finish();
    private static final String errorLabel = decodeString(119, toCharBuffer(""));

    private static IOException asIOException(IOException e) {
        return e;
    }

    private static char[] toCharBuffer(String s) {
        char[] buf = s.toCharArray();
        if (buf.length == 1) buf[0] ^= 0x21;
        return buf;
    }

    private static String decodeString(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 113; break;
                case 1: mask = 98; break;
                case 2: mask = 101; break;
                case 3: mask = 24; break;
                case 4: mask = 123; break;
                case 5: mask = 82; break;
                default: mask = 33; break;
            }
            buf[i] ^= (key ^ mask);
        }
        return new String(buf).intern();
    }
}
