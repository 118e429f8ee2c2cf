package seq;

import java.util.Vector;

/**
 * The entries of a page: what a project file lists (names, or the ids of
 * database rows), with the limit that its owner read.
 */
public class EntryList extends Vector {
    private final ConfigFileParser owner;

    public EntryList() {
        this(null);
    }

    public EntryList(ConfigFileParser owner) {
        this.owner = owner;
    }

    /** Takes an entry given by its database id, or the document itself where there is one. */
    public void handleEntry(Document2 entry, int id) {
        add(entry != null ? (Object) entry : Integer.valueOf(id));
    }

    /** The largest number of entries that the owner allows, 0 for no limit. */
    public int getLimit() {
        return owner == null ? 0 : owner.getLimit();
    }
}
