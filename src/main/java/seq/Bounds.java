package seq;

class Bounds {
    int left;
    int top;
    int right;
    int bottom;
    final DnaSegmenter owner;

    private Bounds(final DnaSegmenter owner) {
        this.owner = owner;
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
    }

    Bounds(final DnaSegmenter owner, final DnaSegmenterAccess access) {
        this(owner);
    }
}
