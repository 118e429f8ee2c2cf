package seq;

import java.util.HashSet;

/** A named table of the session that lists items (e.g. the items cleared for an export). */
public class DataTable {

    private final String name;
    private final HashSet<Item> items = new HashSet<Item>();

    public DataTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void add(Item item) {
        items.add(item);
    }

    public boolean contains(Item item) {
        return items.contains(item);
    }
}
