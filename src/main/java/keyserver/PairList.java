/*
 * Collects int key/value pairs and answers lookups by key, in two phases tracked by state. While
 * the list is writable, add packs each pair into one long in packed. finalizeList sorts those
 * longs, splits them into parallel keys and values arrays, and marks the list finalized. Lookups
 * binary-search keys, so they need a finalized list; reopen packs the arrays again so that more
 * pairs can be added. toBytes and fromBytes move a finalized list through the same packed-long
 * layout. Error texts come from a string table built in the static initializer.
 */
package keyserver;

import java.util.Arrays;

import seq.AppRuntime;

public class PairList
{
  /**
   * 0 means writable, with the pairs in packed; 1 means finalized, with the pairs in keys and
   * values. No other value is assigned in this class.
   */
  private int state = 0;
  /**
   * Holds the key in the high 32 bits and the value in the low 32. Only the first size entries
   * count, and finalizeList and extractValues set this to null.
   */
  private long[] packed;
  private int[] keys;
  private int[] values;
  private int size = 0;
  private static final String[] strings;

  public PairList()
  {
    this.packed = new long[20000];
  }

  public PairList(int initialCapacity) {
    this.packed = new long[initialCapacity];
  }

  public void add(int key, int value)
  {
    try
    {
      // Adding to a finalized list fails with the ContextException from throwIllegalState.
      if (!isWritable()) {
        throwIllegalState();
      }
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }
    // The mask stops a negative value from sign-extending over the key bits: key 3 and value -1
    // pack to 0x00000003FFFFFFFF.
    long long_pack = (long)key << 32 | value & 0xFFFFFFFFL;
    ensureCapacity(this.size + 1);
    this.packed[this.size] = long_pack;
    this.size += 1;
  }
  
  private void throwIllegalState() throws ContextException {
    ContextException e = new ContextException(this, strings[6]);
    AppRuntime.printError(e, strings[0], null);
    throw e;
  }

  public void addAll(PairList other)
  {
    String tag = ClickDetector.getSharedTag();
    try { if (!isWritable()) {
        throwIllegalState();
      }
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }

    // The other list is finalized first, because its pairs are read from keys and values, which
    // exist only after finalizeList. This changes the state of the other list.
    try {
      if (!other.isFinalized()) {
        other.finalizeList();
      }
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }

    int i = 0;
    while (i < other.size()) {
      add(other.keys[i], other.values[i]);

      if (tag != null)
        break;
      i++;
    }
  }

  public boolean isWritable()
  {
    try
    {
      return this.state == 0;
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }
  }

  public boolean isFinalized()
  {
    try
    {
      return this.state == 1;
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }
  }

  public synchronized void reopen()
    throws ContextException
  {
    String tag = ClickDetector.getSharedTag();
    try
    {
      if (isWritable()) {
        return;
      }
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }
    try
    {
      // A finalized list that holds values but no keys cannot be packed again, so it is rejected
      // with the current size in the message.
      if ((isFinalized()) && (this.values != null) && (this.values.length > 0) && ((this.keys == null) || (this.keys.length == 0)))
      {
        throw new ContextException(this, new StringBuilder().append(strings[1]).append(size()).append(strings[2]).toString());
      }
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }
    // Each stored pair goes back through add. packed is null after finalizeList, so capacity grows
    // 1, 2, 3, 4, 6 and so on as the pairs are added.
    int oldsize = this.size;
    this.size = 0;
    this.state = 0;
    int i = 0;
    while (i < oldsize) {
      try {
        add(this.keys[i], this.values[i]);
      }
      catch (ContextException e)
      {
        throw unwrap(e);
      }

      if (tag != null)
        return;
      i++;
    }
    // With the arrays dropped, getValues returns null and indexOf returns -1 until the list is
    // finalized again.
    this.keys = null;
    this.values = null;
  }

  /**
   * The unsigned shift and int cast recover the key exactly, negative keys included.
   */
  private int keyAt(int index)
  {
    return (int)(this.packed[index] >>> 32);
  }
  private int valueAt(int index) { return (int)this.packed[index]; }

  /**
   * Sorting the longs orders pairs by signed key and, within one key, by value compared as
   * unsigned 32 bits. So value -1 sorts after value 5 under the same key.
   */
  public void sort()
  {
    Arrays.sort(this.packed, 0, this.size);
  }

  /**
   * Growth is by half again, or to min if that is larger: capacity 20000 with min 20001 gives
   * 30000, and capacity 0 gives exactly min.
   */
  public void ensureCapacity(int min)
  {
    int capacity;
    try
    {
      capacity = this.packed == null ? 0 : this.packed.length;
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }

    if (min > capacity)
      grow(Math.max(min, capacity * 3 / 2)); 
  }

  /**
   * Only the first size entries are copied into the new array.
   */
  private void grow(int newCapacity)
  {
    long[] tempPack = new long[newCapacity];
    try {
      if ((this.size > 0) && (this.packed != null))
        System.arraycopy(this.packed, 0, tempPack, 0, this.size);
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }

    this.packed = tempPack;
  }

  public synchronized void finalizeList()
  {
    String tag = ClickDetector.getSharedTag();
    boolean rebuild;
    try {
      // An empty list skips the split, so it ends finalized with keys still null.
      rebuild = (this.size > 0) && (isWritable());
    }
    catch (RuntimeException e)
    {
      throw unwrap(e);
    }
    if (rebuild)
    {
      // If the sort fails, the error is printed with the size and packed length (or a table text
      // when packed is null) and is not rethrown.
      try {
        sort();
      } catch (RuntimeException e) {
        e.printStackTrace(System.out); System.out.println(new StringBuilder().append(strings[7]).append(this.size).append(strings[5]).append(this.packed == null ? strings[3] : Integer.valueOf(this.packed.length)).toString());
      }

      // Splitting in sorted order keeps keys ascending for binarySearch, and each value stays at
      // the same index as its key.
      this.keys = new int[this.size];
      this.values = new int[this.size];
      int i = 0;
      while (i < this.size)
      {
        try {
          this.keys[i] = keyAt(i);
          this.values[i] = valueAt(i);
        }
        catch (RuntimeException e)
        {
          throw unwrap(e);
        }

        if (tag != null)
          return;
        i++;
      }

      // Once packed is released, add throws until reopen rebuilds it.
      this.packed = null;
    }
    this.state = 1;
  }

  public synchronized void extractValues()
  {
    // Fills only values, in sorted order; keys and state are left as they were, and packed is then
    // dropped.
    sort();
    this.values = new int[this.size];

    String tag = ClickDetector.getSharedTag();
    int i = 0;
    while (i < this.size) {
      try {
        this.values[i] = valueAt(i);
      }
      catch (ContextException e)
      {
        throw unwrap(e);
      }

      if (tag != null)
        return;
      i++;
    }

    this.packed = null;
  }

  public int[] getValues(int key)
  {
    int[] result = null;
    String tag = ClickDetector.getSharedTag();
    try {
      // keys is null before finalizeList and after reopen or clear.
      if (this.keys == null) {
        return null;
      }
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }
    int index;
    try
    {
      // binarySearch may land anywhere inside a run of equal keys, so findStart and findEnd widen
      // the match. For keys [1,2,2,2,5] and key 2, start is 1, end is 3, and three values are
      // returned.
      index = Arrays.binarySearch(this.keys, key); 
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }
    if (index < 0) {
      return null;
    }
    int start = findStart(key, index);
    int end = findEnd(key, index);
    result = new int[end - start + 1];
    int j = 0;
    while (j < result.length) {
      if (tag != null)
        break;
      try {
        result[j] = this.values[(j + start)];
      }
      catch (ContextException e)
      {
        throw unwrap(e);
      }
      j++;
    }
    return result;
  }

  public int indexOf(int key)
  {
    try
    {
      // Returns -1 for an empty or unsplit list. Otherwise it returns the binarySearch result,
      // which is -(insertion point)-1 when the key is absent.
      return (this.keys == null) || (this.keys.length == 0) ? -1 : Arrays.binarySearch(this.keys, key);
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }
  }

  public int getValueForKey(int key)
  {
    // Precondition: the list is finalized, because keys goes straight to binarySearch. A missing
    // key gives -1, and when keys repeat, any one match is used.
    int index = Arrays.binarySearch(this.keys, key);
    try {
      return index >= 0 ? getValueAt(index) : -1;
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }
  }

  private int findStart(int key, int index)
  {
    String tag = ClickDetector.getSharedTag();
    // Walks left while the previous key still matches, and returns the first index of the run, or
    // 0 if the run starts the array.
    while (index > 0) {
      int previous;
      try {
        previous = this.keys[(index - 1)];
        if (tag != null) {
          return previous;
        }
        if (previous != key) {
          return index;
        }
      }
      catch (ContextException e)
      {
        throw unwrap(e);
      }
      index--;
    }

    return 0;
  }

  private int findEnd(int key, int index)
  {
    String tag = ClickDetector.getSharedTag();
    // Mirror of findStart: walks right and returns the last index of the run, or the last index of
    // the array.
    int last = this.keys.length - 1;
    while (index < last) {
      int next;
      try {
        next = this.keys[(index + 1)];
        if (tag != null) {
          return next;
        }
        if (next != key) {
          return index;
        }
      }
      catch (ContextException e)
      {
        throw unwrap(e);
      }
      index++;
    }

    return last;
  }

  public byte[] toBytes()
  {
    try
    {
      // Only a finalized list can be written, because the pairs are read from keys and values.
      if (this.state != 1)
        throw new RuntimeException(strings[4]);
    }
    catch (ContextException e)
    {
      throw unwrap(e);
    }
    return ByteCodec.encode(NumericArrays.longsToBytes(toPackedLongs()));
  }

  public static PairList fromBytes(byte[] data)
  {
    long[] longs = NumericArrays.bytesToLongs(ByteCodec.decode(data));
    PairList list = new PairList();
    // The decoded longs become packed in the writable state, so finalizeList sorts and splits them
    // and the returned list is finalized.
    list.size = longs.length;
    list.packed = longs;
    list.state = 0;
    list.finalizeList();
    return list;
  }

  private long[] toPackedLongs()
  {
    String tag = ClickDetector.getSharedTag();
    long[] arr = new long[this.size];
    int i = 0;
    while (i < this.size) {
      if (tag != null)
        break;
      try {
        // Uses the same layout as add, so fromBytes can pass these longs straight to finalizeList.
        arr[i] = ((long)this.keys[i] << 32) | this.values[i] & 0xFFFFFFFFL;
      }
      catch (ContextException e)
      {
        throw unwrap(e);
      }
      i++;
    }
    return arr;
  }

  public synchronized void clear()
  {
    // packed is kept, so its capacity can be reused; old entries lie past size and are ignored.
    this.size = 0;
    this.keys = null;
    this.values = null;
    this.state = 0;
  }

  public int size() {
    return this.size;
  }

  public int getValueAt(int index) {
    return this.values[index];
  }

  public void setValueAt(int index, int newValue) {
    this.values[index] = newValue;
  }

  public int getKeyAt(int index) {
    return this.keys[index];
  }

  /**
   * Keys must stay in ascending order, or lookups that rely on binarySearch can miss.
   */
  public void setKeyAt(int index, int newKey) {
    this.keys[index] = newKey;
  }

  // Returns the exception unchanged so that callers can rethrow it.
  private static RuntimeException unwrap(RuntimeException e) {
    return e;
  }

  // Decodes the string table from its two encoded segments.
  static
  {
    String[] pool = new String[8];
    int count = 0;
    String data = "";
    int length = "".length();
    // This value is the first chunk's length. Each later length is the char right after the
    // previous chunk, and pos++ skips that char.
    char chunkLength = '\u0010';
    int pos = -1;
    java.util.Arrays.fill(pool, "");
    decode: while (length > 0) {
      int key = 101;
      pos++;
      String chunk = data.substring(pos, pos + chunkLength);
      int segment = -1;
      while (true) {
        String decoded = decryptString(key, toXorChars(chunk));
        switch (segment) {
        case 0:
          pool[count++] = decoded;
          if ((pos += chunkLength) < length) {
            chunkLength = data.charAt(pos);
            break;
          }
          break decode;
        default:
          pool[count++] = decoded;
          if ((pos += chunkLength) < length) {
            chunkLength = data.charAt(pos);
            continue decode;
          }
          // When the first segment runs out, decoding switches to the second data string with
          // first length 27 and key 59. The segment 0 case then ends the whole loop when that
          // string is used up.
          data = "";
          length = "".length();
          chunkLength = '\u001b';
          pos = -1;
          break;
        }
        key = 59;
        pos++;
        chunk = data.substring(pos, pos + chunkLength);
        segment = 0;
      }
    }
    strings = pool;
  }

  /**
   * Only a one-char chunk gets this extra XOR before decryptString.
   */
  private static char[] toXorChars(String xored) {
    char[] chars = xored.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x38));
    }
    return chars;
  }

  /**
   * Each char is XORed with startKey and with a key picked by i % 7, so index 7 reuses the index-0
   * key 43.
   */
  private static String decryptString(int startKey, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int xorKey;
      switch (i % 7) {
      case 0:  xorKey = 43; break;
      case 1:  xorKey = 126; break;
      case 2:  xorKey = 4; break;
      case 3:  xorKey = 90; break;
      case 4:  xorKey = 90; break;
      case 5:  xorKey = 20; break;
      default:  xorKey = 56;
      }

      chars[i] = ((char)(chars[i] ^ startKey ^ xorKey));
    }
    return new String(chars).intern();
  }
}
