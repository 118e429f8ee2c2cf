package seq;

import java.util.Comparator;
import java.util.Vector;

/** Orders items as they stand in a given order; items not in it go last. */
class OrderComparator implements Comparator<Item> {
	final ItemSorter sorter;
	private final Vector order;

	OrderComparator(ItemSorter sorter, Vector order) {
		this.sorter = sorter;
		this.order = order;
	}

	public int compare(Item a, Item b) {
		return Integer.compare(rank(a), rank(b));
	}

	private int rank(Item item) {
		int index = order.indexOf(item);
		return index < 0 ? Integer.MAX_VALUE : index;
	}
}
