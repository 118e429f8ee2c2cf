package seq;

import java.util.Vector;

// A contig: a document whose reads (Item3) are laid out in its columns.
public class Block extends Document2 {

    // The reads laid out in the contig.
    public Item3[] getColumns() {
        Vector<Item3> reads = new Vector<Item3>();
        for (Item item : getItems()) {
            if (item instanceof Item3) {
                reads.add((Item3) item);
            }
        }
        return reads.toArray(new Item3[reads.size()]);
    }

    public int getColumnCount() {
        return getColumns().length;
    }

    // The notes on the contig and its reads.
    public int getNoteCount() {
        int count = getEvents().size();
        for (Item item : getItems()) {
            count += item.getEvents().size();
        }
        return count;
    }
}
