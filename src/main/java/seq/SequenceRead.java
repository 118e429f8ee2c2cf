package seq;

/**
 * A placed read that also tells on which side of it its mate lies.
 */
class SequenceRead extends Node3 {
    private final boolean leftGap;

    SequenceRead(String name, int length, Item parent, int offset, boolean reverse, boolean leftGap) {
        super(name, length, parent, offset, reverse);
        this.leftGap = leftGap;
    }

    boolean hasLeftGap() {
        return leftGap;
    }
}
