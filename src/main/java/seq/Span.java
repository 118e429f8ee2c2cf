/*
 * Inclusive start-to-end index range, tied to the TextRewriter that creates it and fills its
 * bounds.
 */
package seq;

class Span {
    int end;
    final TextRewriter owner;
    int start;

    private Span(TextRewriter rewriter) {
        owner = rewriter;
    }

    @Override
    public String toString() {
        return start + "-" + end;
    }

    Span(TextRewriter rewriter, SpanAccessTag tag) {
        this(rewriter);
    }
}
