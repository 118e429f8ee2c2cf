package seq;

/** The reference sequences that an alignment import refers to: the bases of the session's items, by name. */
public class SequenceStore {
    private static final SequenceStore instance = new SequenceStore();

    public static SequenceStore getInstance() {
        return instance;
    }

    /** The bases of the item of that name in the open session, or null. */
    public byte[] fetch(String key) {
        FolderStore session = App.getSession();
        Item item = session == null ? null : session.findItemByName(key);
        return item == null ? null : item.getSequenceBytes();
    }
}
