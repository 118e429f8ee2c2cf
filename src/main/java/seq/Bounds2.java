/*
 * Holds a lower and an upper int for one FolderStore, reachable only through static accessors;
 * each setter returns the value it stored so a call can sit inside an expression.
 */
package seq;

class Bounds2 {

	private int lower;
	private int upper;

	private Bounds2(FolderStore owner) { //private constructor 
		this.owner = owner;
	}
	
	final FolderStore owner;
	
	Bounds2(FolderStore owner, AccessTag2 tag) {
		
		this(owner);
	}

	static int setLower(Bounds2 bounds, int lower) {
		bounds.lower = lower;
		return lower;
	}

	static int setUpper(Bounds2 bounds, int upper) {
		bounds.upper = upper;
		return upper;
	}

	static int getLower(Bounds2 bounds) {
		return bounds.lower;
	}

	static int getUpper(Bounds2 bounds) {
		return bounds.upper;
	}
	
}
