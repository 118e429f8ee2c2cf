package seq;

/** A category of the enzyme filter: its key and the label shown for it. */
public class SortableLabel {
    private final String key;
    private final String label;

    public SortableLabel(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String toString() {
        return label;
    }
}
