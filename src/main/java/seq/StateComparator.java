package seq;

import java.util.Comparator;

/** Orders items by their rank (base rank plus bonus), highest first. */
class StateComparator implements Comparator<Item> {
	final ItemSorter sorter;

	private StateComparator(ItemSorter sorter) {
		this.sorter = sorter;
	}

	StateComparator(ItemSorter sorter, ConstructorTag2 tag) {
		this(sorter);
	}

	public int compare(Item a, Item b) {
		return Integer.compare(ItemSorter.access$200(sorter, b), ItemSorter.access$200(sorter, a));
	}
}
