package seq;

import java.util.Iterator;
import java.util.Vector;

/**
 * Global singleton holding the list of entries.
 */

public class EntryRegistry {
	
	private static EntryRegistry instance;
	private Vector<SortableLabel> entries;
	private boolean initialized;

	private EntryRegistry()
	{
		entries = new Vector<SortableLabel>();
		initialized = false;
	}

	public static EntryRegistry getInstance()
	{
		if (instance == null) {
			instance = new EntryRegistry();
		}
		return instance;
	}

	public Vector getEntries()
	{ return entries; }

	/**
	 * Returns the first entry with the given key, or null if there is none.
	 */
	public SortableLabel findEntry(String key)
	{
		for (Iterator<SortableLabel> it = entries.iterator(); it.hasNext();) {
			SortableLabel e = it.next();
			if (e.getKey().equals(key)) return e;
		}
		return null;
	}

}
