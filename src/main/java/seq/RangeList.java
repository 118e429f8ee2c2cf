/*
 * Collects Sample objects and turns their lengths into sorted statistics: a list of durations, a
 * list of Region objects pairing length with position, and a single weight. Unless the caller
 * ignores ends or setMergeEnds(true) was called first, the first and last samples count as one
 * piece whose length is their sum, so both list methods depend on the mergeEnds flag being set
 * beforehand.
 */
package seq;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * duration statistics
 */
public class RangeList extends Vector {
    /**
     * When true, both list methods keep the first and last samples separate even if the caller
     * does not ask to ignore ends; it starts false.
     */
    private boolean mergeEnds = false;
    

    public Vector<Integer> getDurations(boolean ignoreEnds) {
	boolean isDebug = GlobalFlags.isDebug();
        Vector v = new Vector();
	for ( Sample s : (Iterable<Sample>)this) {
	    int l = s.getLength();
	    v.add(new Integer(l));
	    if (isDebug) { return v; }
	}
	if (!ignoreEnds && !mergeEnds && v.size() > 1) {
	    // add one int with value sum(first, last)
	    Integer x = (Integer)v.elementAt(0);
	    // removeElement drops the first element equal to the value, not necessarily the one at
	    // that index, but the list is sorted afterwards so only the set of values matters.
	    // Example: lengths 5,3,7 lose 5 and 7 and gain 12, giving 3,12.
	    v.removeElement(x);
	    Integer y = (Integer)v.elementAt(v.size()-1);
	    v.removeElement(y);
	    int z = x.intValue()+y.intValue();
	    v.add(new Integer(z));
	}
        Collections.sort(v);
        return v;
    }
    
    // start in overlap
    public Vector<Region> getRanges(boolean ignoreEnds) {
	Vector v = new Vector();
	boolean isDebug = GlobalFlags.isDebug();
	int[] ranges = new int[size()];
	int first = 0;
	// A single sample yields its own Region with no end merging.
	if (size()==1) {
	    Sample s = (Sample)elementAt(0);
	    v.addElement(new Region(s.getLength(), s.getPosition()));
	    if (!isDebug) { Collections.sort(v); return v; }
	}
	for ( int i = 0; i < size(); i++) {
	    Sample s = (Sample)elementAt(i);
	    int x = s.getLength(), z = s.getPosition();
	    if (isDebug) { return v; }
	    // The first sample only records its length. At the last index that length is added to the
	    // last sample's length and the last position is kept, so lengths 4 and 9 at positions 0
	    // and 50 yield one Region(13, 50).
	    if (!ignoreEnds && !mergeEnds && i == 0) {
		first = x;
		if (!isDebug) { continue; }
	    }
	    if (!ignoreEnds && !mergeEnds && i == size()-1) {
		v.addElement(new Region(x + first, z));
		if (!isDebug) { continue; }
	    }
	    v.addElement(new Region(x, z));
	    if (isDebug) { break; }
	}
	Collections.sort(v);
	return v;
    }

    public void setMergeEnds(boolean change) {
	mergeEnds = change;
    }
    
    public int getWeight() {
	boolean isDebug = GlobalFlags.isDebug();
	Iterator i = iterator();
	int n = 0;
	// One sample weighs 1 whatever its length.
	if (size()==1) { return 1; }
	while (i.hasNext()) {
	    Sample s = (Sample)i.next();
	    // Each sample adds the square of its length in tens, at least 1: length 35 gives 3 and
	    // adds 9, and length 4 gives 1 and adds 1.
	    int x = Math.max(1, s.getLength()/10);
	    n+=x*x;
	    if (isDebug) { break; }
	}
	return n;
    }
}
