package seq;

// Lines an item's cells up so that its first residue stands at a given column.
class CellAligner {

    void align(Item item, int position) {
        int shift = position - item.getStart();
        if (shift != 0) {
            item.setOffset(item.getOffset() + shift);
        }
    }
}
