package seq;

import java.util.Vector;

/** The log entries (LogEntry) that a session keeps, which RecordWriter exports. */
public class EntryRepository {
    private final Vector entries = new Vector();

    public Vector getEntries() {
        return entries;
    }
}
