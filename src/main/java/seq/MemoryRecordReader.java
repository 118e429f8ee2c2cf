package seq;

/**
 * The log reader of a session that keeps no log file (PacketFactory.newWriter
 * with true): there are no earlier lines to read back.
 */
public class MemoryRecordReader extends RecordReader2 {

    @Override
    protected void open(String id) {
    }

    @Override
    protected LogEntry readNext() {
        return null;
    }

    @Override
    protected void close() {
    }
}
