/*
 * Holds an interval from start to end, a cost for each end, and Task links to its left and right,
 * tied to the SequenceNavigator that created it. Package code reads and writes these through
 * static helpers that take the Vertex explicitly and call its private accessors.
 */
package seq;

class Vertex {
	int start;
	int end;
	int startCost;
	int endCost;
	Task leftLink;
	Task rightLink;
	final SequenceNavigator owner;

	Vertex(SequenceNavigator t, int start, int end) {
		owner = t;
		// Both costs start at 0x3fffffff (1073741823); adding two such values gives 2147483646,
		// which still fits in an int.
		startCost = 0x3fffffff;
		endCost = 0x3fffffff;
		// Links start empty until a Task is assigned through setLeftLinkOf or setRightLinkOf.
		leftLink = null;
		rightLink = null;
		this.start = start;
		this.end = end;
	}

	private int getStart() {
		return start;
	}

	private int getEnd() {
		return end;
	}

	private void setStartCost(int cost) {
		startCost = cost;
	}

	private int getStartCost() {
		return startCost;
	}

	private void setEndCost(int cost) {
		endCost = cost;
	}

	private int getEndCost() {
		return endCost;
	}

	private void setLeftLink(Task link) {
		leftLink = link;
	}

	private Task getLeftLink() {
		return leftLink;
	}

	private void setRightLink(Task link) {
		rightLink = link;
	}

	private Task getRightLink() {
		return rightLink;
	}

	/**
	 * Each static helper forwards to the matching private accessor on the given Vertex, so a null
	 * argument fails there.
	 */
	static void setStartCostOf(Vertex v, int cost) {
		v.setStartCost(cost);
	}

	static void setEndCostOf(Vertex v, int cost) {
		v.setEndCost(cost);
	}

	static void setLeftLinkOf(Vertex v, Task link) {
		v.setLeftLink(link);
	}

	static void setRightLinkOf(Vertex v, Task link) {
		v.setRightLink(link);
	}

	static int getStartOf(Vertex v) {
		return v.getStart();
	}

	static int getEndOf(Vertex v) {
		return v.getEnd();
	}

	static int getStartCostOf(Vertex v) {
		return v.getStartCost();
	}

	static int getEndCostOf(Vertex v) {
		return v.getEndCost();
	}

	static Task getLeftLinkOf(Vertex v) {
		return v.getLeftLink();
	}

	static Task getRightLinkOf(Vertex v) {
		return v.getRightLink();
	}
}
