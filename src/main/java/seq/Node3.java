package seq;

/**
 * A read placed on a contig: where it starts on the contig, its length and
 * its strand.
 */
class Node3 {
    private final String name;
    private final int length;
    private final Item parent;
    private final int offset;
    private final boolean reverse;

    Node3(String name, int length, Item parent, int offset, boolean reverse) {
        this.name = name;
        this.length = length;
        this.parent = parent;
        this.offset = offset;
        this.reverse = reverse;
    }

    /** True if the read lies on the reverse strand of its contig. */
    boolean isEnabled() {
        return reverse;
    }

    /** The start of the read on its contig. */
    int getWidth() {
        return offset;
    }

    int getHeight() {
        return length;
    }

    int length() {
        return length;
    }

    /** The contig. */
    Item getParent() {
        return parent;
    }

    String toString2() {
        return name + " " + parent.getName() + ":" + offset + (reverse ? "-" : "+") + " " + length;
    }
}
