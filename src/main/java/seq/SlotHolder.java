/*
 * Holds two EventList slots for a ReportGroup owner, and the slots are set and read through static
 * accessors that take the holder. isEmpty returns true unless a slot is non-null with a positive
 * count, so null slots count as empty.
 */
package seq;

class SlotHolder
{
  private EventList first, second;
  final ReportGroup owner;
  private SlotHolder(ReportGroup owner)
  {
    this.owner = owner;
  }

  public boolean isEmpty()
  {
    if (null != first)
      if (first.count() > 0)
        return false;

    if (null != second)
      if (second.count() > 0)
        return false;

    return true;
  }

  /**
   * The marker argument is ignored; it only selects this package-visible constructor over the
   * private one.
   */
  SlotHolder(ReportGroup owner, EmptyMarker6 marker)
  {
    this(owner);
  }

  static EventList setFirst(SlotHolder holder, EventList list)
  {
    holder.first = list;
    return list;
  }

  static EventList setSecond(SlotHolder holder, EventList list)
  {
    holder.second = list;
    return list;
  }

  static EventList getFirst(SlotHolder holder)
  {
    return holder.first;
  }

  static EventList getSecond(SlotHolder holder)
  {
    return holder.second;
  }
}
