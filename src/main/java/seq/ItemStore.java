package seq;

import java.util.ArrayList;

// The session's registry of stored names: each item is kept under a unique name, and its key is that name made
// safe for a file name. Names compare without regard to case.
class ItemStore extends EntryRepository {
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<Item> items = new ArrayList<Item>();
    // the session whose items' and folders' names are taken too
    private final FolderStore session;

    ItemStore(FolderStore session) {
        this.session = session;
    }

    // The key that a name is stored under: characters that a file name can't hold become '_'.
    String resolveName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
    }

    // The name itself while it is free, else the name with the first number that makes it free.
    String resolveName(String name, boolean numbered) {
        if (!contains(name)) {
            return name;
        }
        int number = numbered ? 2 : 1;
        while (contains(name + number)) {
            number++;
        }
        return name + number;
    }

    String uniqueName(String name, boolean numbered) {
        return resolveName(name, numbered);
    }

    String suggest(String name, boolean numbered) {
        return resolveName(name, numbered);
    }

    String allocateName(String name, boolean numbered) {
        return resolveName(name, numbered);
    }

    String nameFor(String name) {
        return resolveName(name);
    }

    int indexOf(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    int lookup(String name) {
        return indexOf(name);
    }

    boolean contains(String name) {
        return indexOf(name) >= 0 || indexOf(resolveName(name)) >= 0 || session.isKnown(name);
    }

    // True when no stored item has the name (asked from the parent window's dialog).
    boolean isAvailable(String name, java.awt.Component parent) {
        return !contains(name);
    }

    // Stores the item at the position (a name's index from indexOf), or under a new entry when the position is -1.
    void store(Item item, int position, boolean replace) {
        String key = resolveName(item.getName());
        if (position >= 0 && position < names.size()) {
            names.set(position, key);
            items.set(position, item);
        } else {
            register(item, key, replace);
        }
        // a stored folder that no folder holds is one of the session's documents
        if (item instanceof Document2 && item.getFolder() == null) {
            session.addDocument((Document2) item);
            App.getKeyInfo().handleEvent(null, new Event(53)); // a new row of the column view, as BatchAction tells it
        }
    }

    // Keeps the item under the key; an existing entry of the key is replaced only when asked.
    void register(Item item, String key, boolean replace) {
        int index = indexOf(key);
        if (index >= 0) {
            if (replace) {
                items.set(index, item);
            }
            return;
        }
        remove(item);
        names.add(key);
        items.add(item);
    }

    void assign(Item item, String key, boolean replace) {
        register(item, key, replace);
    }

    // The key that the item is stored under, or null.
    String nameOf(Item item) {
        int index = items.indexOf(item);
        return index < 0 ? null : names.get(index);
    }

    void remove(Item item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            names.remove(index);
            items.remove(index);
        }
    }
}
