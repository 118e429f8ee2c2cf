package seq;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The scaffolds that hold each contig.
 */
class OverlapIndex {
    private final Map<Item, Vector<SymbolChain>> buckets = new LinkedHashMap<Item, Vector<SymbolChain>>();

    void add(SymbolChain chain) {
        for (Item item : chain) {
            buckets.computeIfAbsent(item, key -> new Vector<SymbolChain>(2)).add(chain);
        }
    }

    static Set<Item> keysOf(OverlapIndex index) {
        return index.buckets.keySet();
    }

    static Vector<SymbolChain> bucketOf(OverlapIndex index, Item item) {
        return index.buckets.get(item);
    }
}
