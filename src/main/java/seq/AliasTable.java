package seq;

import java.util.Hashtable;

/**
 * The aliases of the session's items: an item stored under a partition name
 * is found again by that name.
 */
class AliasTable {
    private final Hashtable aliases = new Hashtable();

    Hashtable getAliases() {
        return aliases;
    }

    /** The partition that a name belongs to: the name itself. */
    String resolvePartition(String name) {
        return name;
    }

    /** Records the item's id under the partition. */
    void register(Item item, String partition, boolean save) {
        aliases.put(partition, item.getId());
    }
}
