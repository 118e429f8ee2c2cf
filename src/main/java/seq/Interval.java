/*
 * Represents an inclusive range of positions in a Document2. It offers containment and
 * overlap-or-adjacency tests, merges another range into this one, and maps both ends through the
 * sequence's reversePosition.
 */
package seq;

class Interval {
int start, end;
final Document2 sequence;
private Interval(Document2 sequence, int start, int end) 
{
    this.sequence    = sequence;
    this.start = start;
    this.end   = end;
}

/**
 * The ConstructorMarker5 argument only selects this package-visible constructor and is not stored.
 */
Interval(Document2 sequence, int start, int end, ConstructorMarker5 tag)
{
    this(sequence, start, end);
}
private boolean containsIndex(int anchorIndex)
{
    // Both ends are inclusive, so the range [3,7] contains both 3 and 7.
    return anchorIndex >= start && anchorIndex <= end;
}
static boolean containsIndex(Interval range, int anchorIndex)
{
    return range.containsIndex(anchorIndex);
}

/**
 * Adjacent ranges count as touching: [1,4] and [5,9] return true, so extend can merge them into
 * [1,9].
 */
public boolean overlapsOrAdjacent(Interval other) {
    //other ends just before this
    if (other.end == start - 1) {
        return true;
    }

    //other starts just after this
    if (other.start == end + 1) {
        return true;
    }

    //other ends within this
    if (other.end >= start && other.end <= end) {
        return true;
    }

    //other spans the end of this
    if (other.start <= end && other.end >= end) {
        return true;
    }

    //other contained within this
    if (other.start >= start && other.end <= end) {
        return true;
    }

    //this contained within other
    if (other.start <= start && other.end >= end) {
        return true;
    }
    return false;
}

public void extend(Interval other) {
    start = Math.min(start, other.start);
    end   = Math.max(end, other.end);
}

public void toReverse() {
        // end is saved first because it is overwritten before start; the old start maps to the new
        // end and the old end to the new start.
        int temp = end;
        end = sequence.reversePosition(start);
        start = sequence.reversePosition(temp);
}

public boolean encloses(Interval other) {
    return start <= other.start && end >= other.end;
}

public boolean startsWithin(Interval other) {
    return containsIndex(other.start);
}

public boolean endsWithin(Interval other) {
    return containsIndex(other.end);
}
}
