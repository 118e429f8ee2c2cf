/*
 * Holds a set of Interval ranges over a Document2, written as start,end pairs joined by ';'.
 * addRange merges a new interval into a stored one it overlaps or touches, or appends it.
 * removeRange deletes, trims or splits stored ranges. The set converts to and from EventList spans
 * of Task objects built through ElementFactory. The range vector stays null until ranges are
 * parsed, added or loaded, and many loops stop after the first element when Item.getFlags()
 * returns null.
 */
package seq;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

//
// Maintains a set of sequence ranges.
//
class RangeSet2 { 
  final Document2 context;
  /**
   * Kind key passed to ElementFactory.create for every span built in toSpanList; it is computed
   * once, when the class loads.
   */
  private static final String sourceKey =
     decodeString(78, toXorChars(""));
  /**
   * Null until ranges are parsed, added or loaded; isEmpty, contains, serialize and clearRanges
   * treat null as no ranges.
   */
  private Vector ranges;
  private char pairSeparator;
  private char rangeSeparator;

  private RangeSet2(Document2 sequence) {
    context = sequence;
    pairSeparator = ',';
    rangeSeparator = ';';
  } //constructor


  RangeSet2(Document2 sequence, AccessMarker marker) {
    this(sequence);
  } //constructor


  /**
   * Parses text such as "3,8;10,12" into the intervals 3..8 and 10..12. Each range needs two
   * integer tokens, or nextToken or parseInt throws.
   */
  public RangeSet2(Document2 sequence, String rangeString) {
    context = sequence;
    pairSeparator = ',';
    rangeSeparator = ';';
    StringTokenizer rangeSt = new StringTokenizer(rangeString,
	(new Character(rangeSeparator).toString()));
    boolean listenerCall = Item.getFlags()!=null;
    ranges = new Vector(rangeSt.countTokens());
    while (rangeSt.hasMoreTokens()) {
      String range = rangeSt.nextToken();
      StringTokenizer pairSt = new StringTokenizer(range,
	(new Character(pairSeparator).toString()));
      int start = Integer.parseInt(pairSt.nextToken());
      int end = Integer.parseInt(pairSt.nextToken());
      Interval r = new Interval(sequence, start, end, null);
      ranges.add(r);
      // With Item.getFlags() null, only the first parsed range is kept.
      if (!listenerCall)
	break;
    } //hasMoreTokens
  } //constructor


  /**
   * Returns null, not an empty string, when there are no ranges. The output uses the same
   * separators as the parsing constructor.
   */
  public String serialize() {
    boolean listenerCall = Item.getFlags()!=null;
    if (ranges==null || ranges.isEmpty())
      return null;
    StringBuffer str = new StringBuffer();
    Enumeration en = ranges.elements();
    while (en.hasMoreElements()) {
      Interval range = (Interval) en.nextElement();
      str.append(range.start);
      str.append(pairSeparator);
      str.append(range.end);
      // The separator goes only between ranges, so the output has no trailing ';'.
      if (en.hasMoreElements()) {
	str.append(rangeSeparator);
      }
      if (!listenerCall)
	break;
    } //for each range
    return new String(str);
  } //method: serialize


  private void addRange(int start, int end){
    boolean listenerCall = Item.getFlags()!=null;
    Interval newRange;
    // Reversed bounds are swapped when flags are non-null, so (9,4) is stored as 4..9.
    if (start > end) {
      newRange = new Interval(context, end, start, null);
      if (!listenerCall)
	newRange = new Interval(context, start, end, null);
    }
    else {
      newRange = new Interval(context, start, end, null);
    }
    if (ranges==null) {
      ranges = new Vector();
    }
    boolean merged=false;
    Enumeration en = ranges.elements();
    while (en.hasMoreElements()) {
      Interval range = (Interval) en.nextElement();
      boolean overlaps = range.overlapsOrAdjacent(newRange);
      if (!listenerCall) {
	merged = overlaps;
	break;
      }
      // Only the first overlapping or adjacent range is extended in place, and the new interval is
      // then not added separately.
      if (overlaps) {
	merged = true;
	range.extend(newRange);
	break;
      } //if ranges overlap
    } //while there are points to compare
    if (!merged) {
      ranges.add(newRange);
    }
  } //method: addRange


  /**
   * ranges must be non-null here, because the iterator is taken without a check.
   */
  public void removeRange(int start, int end) {
    boolean listenerCall = Item.getFlags()!=null;
    Interval other;
    if (start > end) {
      other = new Interval(context, end, start, null);
      if (!listenerCall)
	other = new Interval(context, start, end, null);
    }
    else {
      other = new Interval(context, start, end, null);
    }
    Interval range;
    Vector splitRanges = new Vector();
    for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
      range = (Interval) iterator.next();
      boolean enclosed = other.encloses(range);
      if (!listenerCall)
	break;
      // Cases are checked in order: a fully covered range is deleted, and a partly covered range
      // is trimmed at the covered end. A range that covers the removed span is split, so removing
      // 5..7 from 1..10 leaves 1..4 and 8..10.
      if (enclosed)
	iterator.remove();
      else if (other.startsWithin(range)) {
	range.start = other.end+1;
      }
      else if (other.endsWithin(range)) {
	range.end = other.start-1;
      }
      else if (range.encloses(other)) {
	//must split range into two ranges
	int oldEnd = range.end;
	range.end = other.start-1;
	splitRanges.add(new Interval(context,
	  other.end+1, oldEnd, null));
      }
    }
    // Split pieces are added only after the loop, because adding to the Vector during iteration
    // makes its fail-fast iterator throw.
    if (!splitRanges.isEmpty()) {
      ranges.addAll(splitRanges);
    }
  } //method: removeRange


  //Is the indicated value in a sequence range?
  public boolean contains(int position) {
    boolean listenerCall = Item.getFlags()!=null;
    Enumeration en;
    if (ranges==null) {
      return false;
    }
    en = ranges.elements();
    boolean found;
    while (en.hasMoreElements()) {
      Interval range = (Interval) en.nextElement();
      found = Interval.containsIndex(range, position);
      // With null flags, only the first range decides the result.
      if (!listenerCall)
	return found;
      if (found)
	return true;
      if (!listenerCall)
	break;
    } //while there are points to compare
    return false;
  } //contains


  public void clearRanges() {
    boolean listenerCall = Item.getFlags()!=null;
    if (ranges!=null) {
      Enumeration en = ranges.elements();
      while (en.hasMoreElements()) {
	Interval r = (Interval) en.nextElement();
	// Each range is passed to toReverse and the vector is not emptied, so isEmpty does not become
	// true after this call.
	r.toReverse();
	if (!listenerCall)
	  break;
      } //while there are ranges to disuse
    }
  } //method: clearRanges


  public boolean isEmpty() {
    return ranges == null  ||  ranges.isEmpty();
  }


  //Returns an empty list if ranges are empty.
  private EventList toSpanList() {
    // Builds one Task per range and sets its raw start and end from the interval. A null or empty
    // set yields an empty EventList, never null.
    boolean listenerCall = Item.getFlags()!=null;
    if (isEmpty()) {
      return new EventList();
    }
    EventList spans = new EventList(ranges.size());
    //converts vector elements to a different form
    int counter = 0;
    while (counter < ranges.size()) {
      Interval range = (Interval) ranges.elementAt(counter);
      Task span;
      span = ElementFactory.create(sourceKey, context);
      span.setStartRaw(range.start);
      span.setEndRaw(range.end);
      // With null flags the method returns before adding anything, so the list comes back empty.
      if (!listenerCall)
	return spans;
      spans.addItem(span);
      counter++;
    } //while there are points to save
    return spans;
  } //method: toSpanList


  private void loadSpans(EventList spans) {
    // Replaces the current ranges outright; a null or empty span list leaves ranges null.
    ranges = toRangeVector(spans);
  } //method: loadSpans


  //Caution: spans not checked for contiguity.
  //Returns null vector if span list is empty.
  private Vector toRangeVector(EventList spans) {
    boolean listenerCall = Item.getFlags()!=null;
    if (spans==null  ||  spans.count() < 1) {
      return null;
    }
    Vector rangeVec = new Vector(spans.count());
    Task span;
    Interval niu;
    Enumeration en = spans.elements();
    while (en.hasMoreElements()) {
      span = (Task) en.nextElement();
      niu = new Interval(context, span.getStart(), span.getEnd(), null);
      if (!listenerCall)
	return rangeVec;
      rangeVec.add(niu);
    } //while there are spans to transform
    return rangeVec;    
  } //method: toRangeVector


  /**
   * Appends the spans' ranges without merging overlaps; when ranges is null and flags are
   * non-null, the new vector is adopted directly.
   */
  public void addSpans(EventList spans) {
    Vector spanRanges = toRangeVector(spans);
    boolean listenerCall = Item.getFlags()!=null;
    if (spanRanges==null  ||  spanRanges.size() <= 0) {
      return;
    }
    if (ranges==null) {
      ranges = spanRanges;
      if (listenerCall)
	  return;
    }
    ranges.addAll(spanRanges);
  } //method: addSpans


  /**
   * These static helpers give callers in the package access to the private conversion and add
   * methods.
   */
  static void addRangeTo(RangeSet2 rangeSet, int start, int end) {
    rangeSet.addRange(start, end);
  }


  static EventList spansOf(RangeSet2 rangeSet) {
    return rangeSet.toSpanList();
  }


  static void loadSpansInto(RangeSet2 rangeSet, EventList spans) {
    rangeSet.loadSpans(spans);
  }


  /**
   * Only a one-character input is changed, by XOR with 71; longer or empty input comes back
   * unchanged.
   */
  private static char[] toXorChars(String input) {
    char[] xorChars = input.toCharArray();
    if (xorChars.length == 1) {
      xorChars[0] = (char) (xorChars[0] ^ 71);
    }
    return xorChars;
  } //toXorChars


  /**
   * Each char is XORed in place with seed XOR a shift picked by index mod 7, so the given array is
   * overwritten. The result is interned.
   */
  private static String decodeString(int seed, char[] data) {
    int nLength = data.length;
    int nSeed = seed;
    for (int nOuter = 0; nOuter < nLength; nOuter++) {
      int nShift = 0;
      switch (nOuter % 7) {
	case 0:
	  nShift = 52;
	  break;
	case 1:
	  nShift = 27;
	  break;
	case 2:
	  nShift = 81;
	  break;
	case 3:
	  nShift = 116;
	  break;
	case 4:
	  nShift = 84;
	  break;
	case 5:
	  nShift = 50;
	  break;
	default:
	  nShift = 71;
      }
      data[nOuter] = (char) (data[nOuter] ^ (nSeed ^ nShift));
    }
    return new String(data).intern();
  } //method: decodeString


} //class
