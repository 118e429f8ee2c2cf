package seq;

/**
 * A sender that writes to the database instead of a file and tells the user
 * nothing while it works.
 */
public abstract class SilentSender extends BatchSender {

    /** The packet that a record sender writes. */
    static class Packet {
        private final int recordId;
        private final byte[] data;
        private final byte[] flags;
        private final int offset;
        private final byte[] tail;

        Packet(int recordId, byte[] data, byte[] flags, int offset, byte[] tail) {
            this.recordId = recordId;
            this.data = data;
            this.flags = flags;
            this.offset = offset;
            this.tail = tail;
        }

        int getRecordId() { return recordId; }
        byte[] getData() { return data; }
        int getLength() { return data == null ? 0 : data.length; }
        byte[] getFlags() { return flags; }
        int getOffset() { return offset; }
        byte[] getTail() { return tail; }
    }

    protected final boolean enabled;
    protected Packet store;

    public SilentSender(boolean enabled) {
        this.enabled = enabled;
    }
}
