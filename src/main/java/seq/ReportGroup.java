package seq;

/**
 * A group of items, by name, that other items are matched against: those of
 * a selection or a file list, and the documents added to it, which the group
 * marks when they match.
 */
class ReportGroup
{
  private final SlotHolder slots = new SlotHolder(this, null);
  private boolean matched;

  ReportGroup()
  {
    SlotHolder.setFirst(slots, new EventList());
    SlotHolder.setSecond(slots, new EventList());
  }

  /** Adds the items of the list to the group. */
  void add(ItemList items)
  {
    for (Item item : items)
    {
      SlotHolder.getFirst(slots).add(item.getName());
    }
  }

  /** Adds a document that the next {@link #apply()} marks if it matches. */
  void add(Document2 document)
  {
    SlotHolder.getSecond(slots).add(document);
  }

  /** Marks each added document that matches the group, then forgets them. */
  void apply()
  {
    for (Object document : SlotHolder.getSecond(slots))
    {
      accept((Item) document);
      if (matched)
      {
        ((Item) document).setMarked(true);
      }
    }
    SlotHolder.getSecond(slots).clear();
  }

  /** Tests the item against the group; {@link #matches()} tells the result. */
  void accept(Item item)
  {
    matched = SlotHolder.getFirst(slots).contains(item.getName());
  }

  boolean matches()
  {
    return matched;
  }
}
