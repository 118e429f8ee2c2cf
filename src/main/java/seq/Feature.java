package seq;

/**
 * A task of a track that sets a base on a range of it (in the track's
 * orientation at the time), with who set it and why.
 */
public class Feature extends Task {

    private char base = '?';
    private boolean reverse;
    private boolean edited;
    private String note = "";
    private String user;

    public Feature(String type, Item item) {
        super(item);
        setCategory(type);
    }

    public String getType() {
        return getCategory();
    }

    /** Sets the first position (counted from 0). */
    @Override
    public void setStart(int start) {
        setStartRaw(start);
    }

    /** Sets the last position (counted from 0). */
    @Override
    public void setEnd(int end) {
        setEndRaw(end);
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
        return getStart() <= last && getEnd() >= first;
    }
}
