package keyserver;

/**
 * The segments of a span index in an array, each with a start value that the subclass picks.
 */
abstract class StartIndex {
    final SpanIndex parent;
    final Object[] items;
    final int[] starts;

    StartIndex(SpanIndex parent, SpanEntry[] newItems) {
        this.parent = parent;
        items = new Object[newItems.length];
        starts = new int[newItems.length];
        for (int r = 0; r < newItems.length; r++) {
            copyEntry(newItems, r);
        }
    }

    abstract void copyEntry(SpanEntry[] newItems, int r);
}
