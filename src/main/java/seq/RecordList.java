/*
 * Collects Record pairs in a Vector for one FolderStore; records can only be added through the
 * static append helper, since both the adding method and the plain constructor are private.
 */
package seq;

import java.util.Vector;

class RecordList {
	
	final FolderStore owner;
	
	private Vector records;

	private RecordList(FolderStore owner) {
		this.owner = owner;
		records = new Vector();
	}
	// only non-empty values are kept
	private void addRecord(Document2 key, Selection value) {
		if ((value != null) && value.getExtent() > 0)
			records.add(new Record(owner, key, value));
	}
	public int size() {
		return records.size();
	}
	
	public void clear() {
		records.clear();
	}
	
	public Record get(int i) {
		// An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException.
		return (Record) records.elementAt(i);
	}



	RecordList(FolderStore owner, AccessTag2 tag) {
		this(owner);
	}

	static void append(RecordList list, Document2 key, Selection value) {
		list.addRecord(key, value);
	}
}
