/*
 * Plain holder for one section record's fields, bound to the CacheFileReader given at
 * construction.
 */
package seq;

class SectionRecord {
	long timestamp;
	int length;
	int offset;
	int count;
	short width;
	short flagsA;
	short flagsB;
	byte[] header;
	byte kind;
	byte[] data;
	byte[] extra;
	final CacheFileReader owner;

	SectionRecord(CacheFileReader cacheFileReader) {
		this.owner = cacheFileReader;
		// The header buffer always starts as four bytes, while the other arrays stay null until
		// assigned.
		this.header = new byte[4];
	}
}
