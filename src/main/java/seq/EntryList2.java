/*
 * Keeps an ordered list of items and a hashtable from each item's key to its position, so an item
 * can be found by index or by key. add stores the new position directly, while remove and set
 * rebuild the whole key index because positions or keys change. totalCount and totalLength walk
 * the list and treat block items specially. get, toArray and the index rebuild cast stored items
 * to SampleBuffer, so every item stored must be one.
 */
package seq;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class EntryList2
  implements Iterable<DatedItem>
{
  Vector<DatedItem> items;
  /**
   * Maps a key string to an Integer position in items; when two items share a key, the later put
   * wins, so getByKey returns the one indexed last.
   */
  Hashtable indexByKey;
  private static final String OUT_OF_RANGE_MESSAGE = decodeString(16, toXorChars(""));
  
  public EntryList2()
  {
    this.items = new Vector();
    this.indexByKey = new Hashtable();
  }
  
  public EntryList2(int capacity)
  {
    this.items = new Vector(capacity);
    this.indexByKey = new Hashtable(capacity * 2);
  }
  
  public void add(DatedItem item)
  {
    // The size before appending is the new item's index: with three items stored, the new one is
    // recorded at position 3.
    int i = this.items.size();
    this.items.add(item);
    String key = item.getKey();
    this.indexByKey.put(key, new Integer(i));
  }
  
  public void remove(DatedItem item)
  {
    // Vector.remove drops the first equal element and shifts later ones down a slot, so every
    // stored position after it is stale until the rebuild.
    this.items.remove(item);
    rebuildIndex();
  }
  
  public void removeAll(EntryList2 other)
  {
    int[] sharedTable = SizeChecker.getSharedTable();
    int count = other.size();
    for (int i = 0; i < count; i++)
    {
      try
      {
        this.items.remove(other.get(i));
        if (sharedTable != null) {
          return;
        }
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        throw rethrow(e);
      }
    }
    rebuildIndex();
  }
  
  public void clear()
  {
    this.items.clear();
    this.indexByKey.clear();
  }
  
  private void rebuildIndex()
  {
    this.indexByKey.clear();
    int[] sharedTable = SizeChecker.getSharedTable();
    int count = this.items.size();
    for (int i = 0; i < count; i++)
    {
      String key = ((SampleBuffer)this.items.elementAt(i)).getKey();
      this.indexByKey.put(key, new Integer(i));
      if (sharedTable != null)
        break;
    }
  }
  
  public void addAll(DatedItem[] newItems) {
    int[] sharedTable = SizeChecker.getSharedTable();for (int i = 0; i < newItems.length; i++)
    {
      add(newItems[i]);
      if (sharedTable != null)
        break;
    }
  }
  
  public void appendList(EntryList2 other) {
    // toArray takes a snapshot first, so appending a list to itself adds each item once and the
    // loop ends rather than chasing new items.
    addAll(other.toArray());
  }
  
  public DatedItem[] toArray()
  {
    SampleBuffer[] buffers = new SampleBuffer[this.items.size()];
    // copyInto throws ArrayStoreException if any stored item is not a SampleBuffer.
    this.items.copyInto(buffers);
    return buffers;
  }
  
  public int size()
  {
    return this.items.size();
  }
  
  /**
   * Counts leaf items, recursing into each block's child list: one plain item plus a block holding
   * three plain items gives 4.
   */
  public int totalCount()
  {
    int count = size();
    int[] sharedTable = SizeChecker.getSharedTable();
    int total = 0;
    for (int j = 0; j < count; j++)
    {
      SampleBuffer item = get(j);
      boolean block = item.isBlock();
      if (sharedTable != null) {
        return block ? 1 : 0;
      }
      if (block) {
        total += ((TextBlock)item).getChildren().totalCount();
      } else {
        total++;
      }
    }
    return total;
  }
  
  /**
   * Plain items add their own length but a block adds its end value, not its children's lengths:
   * an item of length 10 and a block ending at 50 give 60.
   */
  public int totalLength()
  {
    int[] sharedTable = SizeChecker.getSharedTable();
    int count = size();
    int total = 0;
    for (int j = 0; j < count; j++)
    {
      SampleBuffer item = get(j);
      boolean block = item.isBlock();
      if (sharedTable != null) {
        return block ? 1 : 0;
      }
      if (block) {
        total += ((TextBlock)item).getEnd();
      } else {
        total += item.getLength();
      }
    }
    return total;
  }
  
  /** The number of records and of bases, for the import summary. */
  public String describe()
  {
    return totalCount() + " / " + totalLength();
  }
  
  public SampleBuffer get(int index)
  {
    if ((index < 0) || (index >= size()))
      throw new ArrayIndexOutOfBoundsException(OUT_OF_RANGE_MESSAGE);
    return (SampleBuffer)this.items.elementAt(index);
  }
  
  public void set(int index, SampleBuffer item) {
    if ((index < 0) || (index >= size()))
      throw new ArrayIndexOutOfBoundsException(OUT_OF_RANGE_MESSAGE);
    this.items.setElementAt(item, index);
    // A replaced item may carry a different key, so the old key has to leave the index.
    rebuildIndex();
  }
  
  public SampleBuffer getByKey(String key) {
    Integer position = (Integer)this.indexByKey.get(key);
    try { if (position == null) {
        return null;
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      throw rethrow(e);
    }
    return (SampleBuffer)this.items.elementAt(position.intValue());
  }
  
  public void clearAt(int index)
  {
    // Size and key index stay unchanged, so getByKey for the cleared item's key now returns null
    // through the empty slot.
    this.items.set(index, null);
  }
  
  @Override
  public Iterator<DatedItem> iterator()
  {
    // The Vector iterator is fail-fast: changing the list other than through this iterator during
    // iteration throws ConcurrentModificationException.
    return this.items.iterator();
  }
  
  private static ArrayIndexOutOfBoundsException rethrow(ArrayIndexOutOfBoundsException e) {
    return e;
  }
  
  private static char[] toXorChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x76;
    }
    return chars;
  }
  
  /**
   * XORs each char with the key and a mask chosen by its position modulo 7, then interns the
   * result.
   */
  private static String decodeString(int key, char[] chars) {
    int length = chars.length;
    for (int index = 0; index < length; index++) {
      int mask;
      switch (index % 7) {
      case 0: 
        mask = 31;
        break;
      case 1: 
        mask = 69;
        break;
      case 2: 
        mask = 33;
        break;
      case 3: 
        mask = 114;
        break;
      case 4: 
        mask = 57;
        break;
      case 5: 
        mask = 121;
        break;
      default: 
        mask = 118;
        break;
      }
      chars[index] = (char)(chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
