/*
 * Iterates the values of a KmerTable through whichever of its two maps is in use, checking the
 * table's kmerSize on every call to choose the Trove long-keyed cursor or the byte-array entry
 * cursor.
 */
package seq;

import gnu.trove.iterator.TLongObjectIterator;

import java.util.Iterator;
import java.util.Map;

class EntryIterator implements Iterator<Kmer> {
	EntryIterator(KmerTable table_) {
		table=table_;
		if (KmerTable.isLongKey(table.kmerSize)) {longCursor=table.longMap.iterator();}
		else {entryCursor=table.byteMap.entrySet().iterator();}
	}
	@Override
	public boolean hasNext() {
		if (KmerTable.isLongKey(table.kmerSize)) {return longCursor.hasNext();}
		else {return entryCursor.hasNext();}
	}
	@Override
	public Kmer next() {
		if (KmerTable.isLongKey(table.kmerSize)) {
			// The Trove cursor must be advanced before value() reads the current entry, and
			// remove() then deletes that same entry.
			longCursor.advance();
			return longCursor.value();
		} else {
			return entryCursor.next().getValue();
		}
	}
	@Override
	public void remove() {
		if (KmerTable.isLongKey(table.kmerSize)) {longCursor.remove();}
		else {entryCursor.remove();}
	}

	private TLongObjectIterator<Kmer> longCursor;
	private Iterator<Map.Entry<byte[], Kmer>> entryCursor;
	final KmerTable table;
}
