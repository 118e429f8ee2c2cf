/*
 * Holds four integer counters tied to a DnaSegmenter owner, all set to zero; the access-token
 * constructor only delegates.
 */
package seq;

class Bounds {
    int signal;
    int first;
    int second;
    int third;
    final DnaSegmenter owner;

    private Bounds(final DnaSegmenter owner) {
        this.owner = owner;
        this.signal = 0;
        this.first = 0;
        this.second = 0;
        this.third = 0;
    }

    Bounds(final DnaSegmenter owner, final DnaSegmenterAccess access) {
        this(owner);
    }
}
