package keyserver;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class for grouping together equivalent extents.
 */
public class ExtentIndex {
	// Extents grouped by leftspan
	private Hashtable groups;
	private int capacity;

	/**
	 * Constructor that sets the Vector capacity.
	 * @param size the initial capacity of the group vectors
	 */
	public ExtentIndex(int size) {
		groups = new Hashtable();
		capacity = size;
	}

	/**
	 * Add an Extent to the correct group based on its 
	 * left span.
	 */
	public void addExtent(Extent chunk) {
		Integer span = new Integer(chunk.getLeftSpan());
		Vector span_group = (Vector)groups.get(span);
		if (span_group == null) {
			span_group = new Vector(capacity);
			groups.put(span,span_group);
		}
		span_group.add(chunk);
	}

	/**
	 * Return the left span values of all groups.
	 */
	public Enumeration groupKeys() {
		return groups.keys();
	}

	/**
	 * Return the group of extents for a left span value.
	 */
	public Vector getGroup(Integer key) {
		return (Vector)groups.get(key);
	}
}
