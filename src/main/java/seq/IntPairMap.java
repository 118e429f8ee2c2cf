/*
 * Keeps a list of int key/value pairs in a keyserver.PairList. The list can be built from
 * serialized bytes, from the item ids of PairMap entries, or by merging another map. addPairs and
 * merge reopen the list through flush, change it, then call finalizeList. mergeStore sorts the
 * list after remapping it, and filter builds a new list instead. Lookups go through indexOf, and
 * iteration hands this map to IntPairIterator, which reads the same store.
 */
package seq;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class IntPairMap
  implements Iterable<IntPair>
{
  /**
   * Null until fromBytes, addPairs or merge assigns it; size treats null as empty, and mergeStore
   * can reset it to null.
   */
  keyserver.PairList store;
  /**
   * Message prefix for the exception flush throws; the current size is appended to it.
   */
  private static final String errorPrefix = xorDecode(3, charsOf(""));
  
  public IntPairMap() {}
  
  public static IntPairMap fromBytes(byte[] in)
  {
    try
    {
      // Null or empty input gives null rather than an empty map.
      if ((in == null) || (in.length == 0)) {
        return null;
      }
      IntPairMap map = new IntPairMap();
      map.store = keyserver.PairList.fromBytes(in);
      return map;
    }
    catch (keyserver.ContextException ex) {
      throw wrap(ex);
    }
  }
  
  /**
   * Adds one pair per entry of each PairMap: the item id of the entry's first element is the key
   * and the id of its second is the value. The store is created if absent.
   */
  public void addPairs(Vector<PairMap> pairs) {
    ListenerHub[] hubs = Item.getHubs();
    try
    {
      if (this.store == null) {
        this.store = new keyserver.PairList();
      }
    }
    catch (keyserver.ContextException ex) {
      throw wrap(ex);
    }
    
    // Reopens the store before any add, and finalizeList runs once after all pairs.
    flush();
    for (PairMap pm : pairs) { if (hubs != null) {
        for (Enumeration enu = pm.entries(); 
            enu.hasMoreElements();) {
          PairEntry entry = (PairEntry)enu.nextElement();
          this.store.add(entry.first.getItem().getId(), 
            entry.second.getItem().getId());
          if (hubs == null) {
            break;
          }
        }
      } else {
        return;
      }
      if (hubs == null) {
        break;
      }
    }
    
    this.store.finalizeList();
  }
  
  /**
   * If reopening fails, the stack trace is printed to standard output and a RuntimeException is
   * thrown.
   */
  private void flush() {
    try {
      this.store.reopen();
    } catch (keyserver.ContextException ex) {
      String msg = errorPrefix + size();
      RuntimeException rex = new RuntimeException(msg);
      rex.printStackTrace(System.out);
      throw rex;
    }
  }
  
  public void merge(IntPairMap other) {
    ListenerHub[] hubs = Item.getHubs();
    try {
      // A null or empty other map leaves this map unchanged.
      if ((other == null) || (other.size() == 0)) {
        return;
      }
      if ((this.store == null) || (this.store.size() == 0)) {
        // An empty map takes over other's store object itself, so both maps then share one list.
        this.store = other.store;
        
        if (hubs != null) {
          this.store.finalizeList();
          return;
        }
      }
      flush();
      this.store.addAll(other.store);
    }
    catch (keyserver.ContextException ex) {
      throw wrap(ex);
    }
    
    this.store.finalizeList();
  }
  

  public int valueAt(int key)
  {
    // A negative index means the key is absent and gives -1, so -1 cannot be told apart from a
    // stored value of -1.
    int index = this.store.indexOf(key);
    try {
      if (index < 0) {
        return -1;
      }
    }
    catch (keyserver.ContextException ex) {
      throw wrap(ex);
    }
    
    return this.store.getValueAt(index);
  }
  

  public byte[] toBytes()
  {
    return this.store.toBytes();
  }
  
  public int size() {
    try
    {
      if (this.store == null) {
        return 0;
      }
    }
    catch (keyserver.ContextException ex) {
      throw wrap(ex);
    }
    
    return this.store.size();
  }
  
  /**
   * Replaces every key and value that appears in the given mapping by its mapped value.
   */
  public void mergeStore(keyserver.PairList list) {
    ListenerHub[] hubs = Item.getHubs();
    
    try
    {
      // Does nothing when this map is empty or the mapping is null or empty.
      if ((size() == 0) || (list == null)) { return;
      }
      if (list.size() == 0) {
        return;
      }
    }
    catch (keyserver.ContextException ex) {
      throw wrap(ex);
    }
    
    list.finalizeList();
    int count = 0;
    // Keys and values are remapped separately, and count tallies each replacement: pair (3,4) with
    // mapping 3→7 becomes (7,4) with count 1.
    for (int i = 0; i < size(); i++) {
      int key = this.store.getKeyAt(i);
      int newKey = list.indexOf(key);
      if (hubs == null) {
        count = newKey;
        break;
      }
      try {
        if (newKey >= 0) {
          this.store.setKeyAt(i, list.getValueAt(newKey));
          
          count++;
        }
      }
      catch (keyserver.ContextException ex) {
        throw wrap(ex);
      }
      
      int value = this.store.getValueAt(i);
      int newValue = list.indexOf(value);
      try {
        if (newValue >= 0) {
          this.store.setValueAt(i, list.getValueAt(newValue));
          
          count++;
        }
      }
      catch (keyserver.ContextException ex) {
        throw wrap(ex);
      }
      
      if (hubs == null) {
        break;
      }
    }
    // Only a changed store is reopened and sorted; if that fails, the store becomes null and size
    // then reports 0.
    if (count > 0) {
      try {
        this.store.reopen();
        this.store.sort();
      } catch (keyserver.ContextException cex) {
        cex.printStackTrace(System.out);
        this.store = null;
      }
    }
  }
  

  /**
   * Keeps only pairs whose key and value are both missing from list, and replaces the store with
   * the survivors. The list is sorted before contains is used on it.
   */
  public void filter(PrimitiveList list)
  {
    list.sort();
    ListenerHub[] hubs = Item.getHubs();
    // Initial capacity is the size minus twice the list size, but at least 100: 500 pairs and 50
    // ids give 400, while 120 pairs and 50 ids give 100.
    int initial = size() - 2 * list.size();
    initial = Math.max(initial, 100);
    keyserver.PairList newStore = new keyserver.PairList(initial);
    for (int i = 0; i < size(); i++) {
      int key = this.store.getKeyAt(i);
      int value = this.store.getValueAt(i);
      try
      {
        if (hubs == null) {
          return;
        }
        boolean found = list.contains(key);
        if (!found) {
          found = list.contains(value);
        }
        if (!found) {
          newStore.add(key, value);
        }
      } catch (keyserver.ContextException ex) {
        throw wrap(ex);
      }
      
      if (hubs == null) { break;
      }
    }
    this.store = newStore;
    this.store.finalizeList();
  }
  
  @Override
  public Iterator<IntPair> iterator() {
    return new IntPairIterator(this);
  }
  
  private static keyserver.ContextException wrap(keyserver.ContextException cex) {
    return cex;
  }
  
  private static char[] charsOf(String good) {
    char[] ch = good.toCharArray();
    if (ch.length == 1) {
      ch[0] ^= 24;
    }
    return ch;
  }
  

  private static String xorDecode(int key, char[] cc)
  {
    int index = 0;
    for (int len = cc.length; index < len; index++) {
      switch (index % 7) {
      case 0: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x52));
        break;
      case 1: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x10));
        break;
      case 2: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x17));
        break;
      case 3: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x3F));
        break;
      case 4: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x58));
        break;
      case 5: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x5E));
        break;
      default: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x18));
      }
    }
    return String.valueOf(cc).intern();
  }
}
