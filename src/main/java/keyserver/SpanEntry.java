package keyserver;

/**
 * A segment held by a span index, with the start and end of its span.
 */
class SpanEntry {
    private final Object segment;
    private final int start;
    private final int end;

    SpanEntry(Object segment, int start, int end) {
        this.segment = segment;
        this.start = start;
        this.end = end;
    }

    static Object getSegment(SpanEntry entry) {
        return entry.segment;
    }

    static int getStart(SpanEntry entry) {
        return entry.start;
    }

    static int getEnd(SpanEntry entry) {
        return entry.end;
    }
}
