package keyserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The reference sequences of a header, in order and by name. */
public class EntryList {
    private final List<HostSpec> specs;
    private final Map<String, Integer> indexByName = new HashMap<String, Integer>();

    public EntryList() {
        this(new ArrayList<HostSpec>());
    }

    public EntryList(List<HostSpec> specs) {
        this.specs = new ArrayList<HostSpec>(specs);
        for (int i = 0; i < this.specs.size(); i++) {
            indexByName.put(this.specs.get(i).getValue(), i);
        }
    }

    public int size() {
        return specs.size();
    }

    public int count() {
        return size();
    }

    public HostSpec get(int index) {
        return specs.get(index);
    }

    public HostSpec get(String name) {
        Integer index = indexByName.get(name);
        return index == null ? null : specs.get(index);
    }

    /** The position of the named sequence, or -1. */
    public int indexOf(String name) {
        Integer index = indexByName.get(name);
        return index == null ? -1 : index;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntryList && specs.equals(((EntryList) o).specs);
    }

    @Override
    public int hashCode() {
        return specs.hashCode();
    }
}
