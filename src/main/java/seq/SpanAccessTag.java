/*
 * Empty marker type that Span's package-private two-argument constructor takes as its second
 * parameter.
 */
package seq;

class SpanAccessTag {
    SpanAccessTag() {
    }
}
