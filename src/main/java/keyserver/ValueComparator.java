/*
 * Compares SpanEntry objects through SpanEntry.getStart alone.
 */
package keyserver;

import java.util.Comparator;

// Orders span entries by their start value
class ValueComparator implements Comparator
{
  final SpanIndex index;

  private ValueComparator(SpanIndex index) {
    this.index = index;
  }
    
  public int compare(Object a, Object b)
  {
    SpanEntry v1 = (SpanEntry) a;
    SpanEntry v2 = (SpanEntry) b;
    // Returns the difference of the starts: starts 5 and 3 give 2, so the entry starting at 3
    // sorts first.
    return SpanEntry.getStart(v1) - SpanEntry.getStart(v2);
  }

  ValueComparator(SpanIndex index, SpanIndexAccess access) {
    this(index);
  }
}
