package seq;

/**
 * Scores used when the trace window fills its rows with reads: a preferred read ranks above any other,
 * before its quality at the cursor is added. Keeps the reads already placed.
 */
class LayoutMetrics {
	final PlaylistPanel owner;
	final int preferredScore = 100;
	final int defaultScore = 0;
	private final ItemList placed = new ItemList();

	LayoutMetrics(PlaylistPanel owner) {
		this.owner = owner;
	}

	static void attach(LayoutMetrics metrics, Item item) {
		metrics.placed.add(item);
	}

	static void attach(LayoutMetrics metrics, ItemList items) {
		metrics.placed.addAll(items);
	}
}
