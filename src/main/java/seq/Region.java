package seq;

/** A fragment of a digest: its length and its start; fragments sort by start. */
public class Region implements Comparable<Region> {
    private final int length;
    private final int position;

    public Region(int length, int position) {
        this.length = length;
        this.position = position;
    }

    public int getLength() {
        return length;
    }

    public int getPosition() {
        return position;
    }

    public int compareTo(Region other) {
        return Integer.compare(position, other.position);
    }
}
