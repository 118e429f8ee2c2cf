package keyserver;

/**
 * Marker passed to the span index comparators' access constructor.
 */
class SpanIndexAccess {
}
