package seq;

import java.util.Vector;

// The page-range dialog's "all pages" choice: every record of the import is kept for the given entries.
class AddressFilter implements Filter {
    private final Vector items;

    AddressFilter(Vector items) {
        this.items = items;
    }

    public boolean accepts(SampleBuffer buffer) {
        return true;
    }

    public String getName() {
        return String.valueOf(items == null ? 0 : items.size());
    }

    public int getWeight() {
        return 1;
    }
}
