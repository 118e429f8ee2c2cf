package seq;

// A search hit or a dated feature: a note placed on a range of an item, with its range in the item (zero-based)
// and in the document's display (one-based, with the item's line offset).
public class DatedRecord extends Task {
    DatedRecord(Item item) {
        super(item);
    }

    // The searches place a hit by its zero-based indexes
    public void setStart(int i) {
        setStartRaw(i);
    }

    public void setEnd(int i) {
        setEndRaw(i);
    }

    public Item getItem() {
        return getParent();
    }

    public int getItemStart() {
        return getStart();
    }

    public int getItemEnd() {
        return getEnd();
    }

    public int getDocumentStart() {
        return displayStart();
    }

    public int getDocumentEnd() {
        return displayEnd();
    }

    // How far into the document the hit starts: the nearest forward hit has the least.
    public int depth() {
        return displayStart();
    }

    // How far into the document the hit reaches: the nearest backward hit has the most.
    public int width() {
        return displayEnd();
    }

    public String getMatchText() {
        return getText();
    }
}
