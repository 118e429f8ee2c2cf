/*
 * Maps each Document2 group to an ItemList of its children. ensureEntry must run for a group
 * before addChild, because addChild fetches the list and adds to it without creating one.
 */
package seq;

import java.util.Enumeration;
import java.util.Hashtable;

public class ItemChildMap {

    final ActionCommand owner;

    Hashtable childMap;

    protected ItemChildMap(ActionCommand command) {
        owner = command;
        childMap = new Hashtable();
    }

    boolean containsKey(Document2 group) {
        return childMap.containsKey(group);
    }

    void addChild(Document2 group, Item item) {
        ItemList list = getChildren(group);
        list.add(item);
    }

    void ensureEntry(Document2 group) {
        // A list is created only when the key is absent, so children already recorded for the
        // group are kept.
        if (!containsKey(group))
            childMap.put(group, new ItemList());
    }

    ItemList getChildren(Document2 group) {
        return (ItemList) childMap.get(group);
    }

    Enumeration keys() {
        return childMap.keys();
    }

    int size() {
        return childMap.size();
    }
}
