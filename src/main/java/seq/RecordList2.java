package seq;

import java.util.Vector;

// What the oligo dialog hands back: the chosen pairs (in table-per-pair mode) and the chosen oligos.
class RecordList2 {
    final Vector<PlotPosition> pairs;
    final Vector<RecordItem> items;

    RecordList2(Vector<PlotPosition> pairs, Vector<RecordItem> items) {
        this.pairs = pairs;
        this.items = items;
    }

    int itemCount() {
        return items.size();
    }
}
