/*
 * Mutable pairing of a Document2 key and a Selection value for one FolderStore.
 */
package seq;

class Record {
		
	final FolderStore owner;
		
	Document2 key;
	Selection value;

	Record(FolderStore owner, Document2 key, Selection value) {
		this.owner = owner;
		this.key=key;
		this.value=value;
	}
		
}
