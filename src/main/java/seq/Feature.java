package seq;

/**
 * A note on a range of a track: a base that was set there (in the track's
 * orientation at the time), by whom and why.
 */
public class Feature {

    private final String type;
    private int start;
    private int end;
    private char base = '?';
    private boolean reverse;
    private boolean edited;
    private String note = "";
    private String user;

    public Feature(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public char getBase() {
        return base;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isEdited() {
        return edited;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note == null ? "" : note;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /** Records the base set at a position of the item, with the item's orientation. */
    public void record(Item item, int pos, char base) {
        this.base = base;
        this.reverse = item.isReverse();
        this.edited = true;
    }

    /** Whether the feature covers a part of first..last. */
    boolean overlaps(int first, int last) {
        return start <= last && end >= first;
    }
}
