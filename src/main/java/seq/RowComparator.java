package seq;

import java.util.Comparator;

// Orders the rows of a view print block as the document orders its items.
class RowComparator implements Comparator<Item> {
    final SequencePrintView owner;
    private final Item[] order;

    private RowComparator(SequencePrintView owner, Item[] order) {
        this.owner = owner;
        this.order = order;
    }

    RowComparator(SequencePrintView owner, Item[] order, PrintViewAccess access) {
        this(owner, order);
    }

    @Override
    public int compare(Item a, Item b) {
        return Integer.compare(indexOf(a), indexOf(b));
    }

    private int indexOf(Item item) {
        for (int i = 0; i < order.length; i++)
            if (order[i] == item)
                return i;
        return order.length;
    }
}
