/*
 * Ordered list of Span2 entries kept in a Vector; the Item constructor seeds it with one span
 * covering the whole item.
 */
package seq;

import java.util.Vector;

public class SpanList {
	private Vector items = new Vector();

	public SpanList() {
	}

	public SpanList(Item lingo) {
		this.addSpan(new Span2(lingo));
	}

	public void addSpan(Span2 span) {
		this.items.add(span);
	}

	public int size() {
		return this.items.size();
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus one.
	 */
	public Span2 getSpan(int i) {
		return (Span2)this.items.elementAt(i);
	}
}
