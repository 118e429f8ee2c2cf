/*
 * Plain holder for section header fields and a payload, bound to the CacheFileReader given at
 * construction.
 */
package seq;

class SectionHeader2 {
	short major;
	short minor;
	int size;
	short flagsA;
	short flagsB;
	short flagsC;
	short flagsD;
	byte[] payload;
	final CacheFileReader owner;

	SectionHeader2(CacheFileReader cacheFileReader) {
		this.owner = cacheFileReader;
	}
}
