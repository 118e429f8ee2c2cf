package seq;

import java.util.Comparator;

/** Orders items by one column: 0 the name, any other the item's attribute of that number. */
class FieldComparator implements Comparator<Item> {
	private final int field;
	private final boolean descending;

	FieldComparator(int field, boolean descending) {
		this.field = field;
		this.descending = descending;
	}

	public int compare(Item a, Item b) {
		int result = field == 0
				? String.valueOf(a.getText()).compareToIgnoreCase(String.valueOf(b.getText()))
				: Integer.compare(a.getAttribute(field), b.getAttribute(field));
		return descending ? -result : result;
	}
}
