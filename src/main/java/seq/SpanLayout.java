package seq;

/**
 * Where an item's bases stand in its aligned group: the padding before them,
 * the range of its own bases, and the padding after them up to the group's length.
 */
class SpanLayout {
    final int leftPad;
    final int start;
    final int end;
    final int rightPad;

    SpanLayout(TextBuilder builder, Item source, Document2 group, Object unused) {
        leftPad = Math.max(0, source.getFirstIndex());
        start = 0;
        end = source.length() - 1;
        rightPad = Math.max(0, group.length() - leftPad - source.length());
    }
}
