package keyserver;

class ClampedSlotArray extends StartIndex
{
  public ClampedSlotArray(SpanIndex parent, SpanEntry[] newItems)
  {
    super(parent, newItems);
  }
  
  // copies the segment and the end value, clamped to be non-negative
  void copyEntry(SpanEntry[] newItems, int r)
  {
    items[r]  = SpanEntry.getSegment(newItems[r]); 
    starts[r] = Math.max(0,SpanEntry.getEnd(newItems[r]));
  }  
}
