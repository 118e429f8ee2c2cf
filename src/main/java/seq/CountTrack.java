/*
 * Holds an optional list of short-backed integer counts plus a float threshold. When no list is
 * allocated, reads return 0, addCount throws for a positive count, and every other mutator does
 * nothing. Only the sized constructor and the array constructor given a non-null array allocate,
 * so a track built with no arguments or a null array stays unallocated, and clone keeps that
 * state.
 */
package seq;

/**
`CountTrack` can be used to keep track of the
information in a track consisting entirely of integer numbers.
**/

public class CountTrack {

    private PrimitiveList counts;

/**
 * Starts at -1 in every constructor and changes only through setThreshold; a clone starts again at
 * -1.
 */
private float threshold;
      
  public CountTrack() {
    threshold = -1;
  }
  
  public CountTrack(int size) {
      threshold = -1;
    allocate(size);
  }
  
  public CountTrack(int c[], int size) {
    threshold = -1;
    if (c == null) {
       this.counts = null;
    } else {
       allocate(size);
    }
  }
  
  private void allocate(int size) {
      counts    = PrimitiveList.ofShort(size);
  }
  
  /**
   * An unallocated track reads as all zeros, so callers can read without checking isAllocated
   * first.
   */
  public int get(int pos) {
      if (!isAllocated()) {
          return 0;
          }
      return counts.get(pos);
  }
  
  /** Set the count at position index; an unallocated track rejects positive counts.
   */
  public void addCount(int index, int count) {
    // On an unallocated track, counts of zero or less are dropped without error; only a positive
    // count raises the exception.
    if (isAllocated()) {
        counts.set(count, index);
    } else if (count > 0) throw new RuntimeException(messages[0]+index+messages[1]+count);
  }

public void setRange(int minimumSize, int width, int end) {
  if (isAllocated()) {
    counts.removeRange(minimumSize,width);
    }
  }
  
  /** Insert count at the given position.
   */
  public void setCount(int count, int position) {
    if (isAllocated()) {
      counts.insert(position,count);
    }
  }
 
  public Object clone() {
    // The sized constructor allocates a list that the clone of counts then replaces, so only
    // whether the track is allocated matters here.
    CountTrack pcl = isAllocated() ? new CountTrack(size()) : new CountTrack();
    if (isAllocated()) {
        pcl.counts = (PrimitiveList) counts.clone();
    }
    return pcl;
  }

  private int size() {
      return isAllocated() ? counts.size() : 0;
  }
  
  public boolean isAllocated() {
      return counts != null;
  }


  public void clearAt(int index) {
    if (isAllocated()) {
      counts.truncate(index);
    }
  }

  /** Replaces the counts with total minus each count, in reverse order.
   */
  public void reverseComplement(int total) {
    if (isAllocated()) {
      counts.trimToSize();
      // The copy gives a list of the same size to overwrite while counts stays readable as the
      // source. Example: counts [1,2,5] with total 10 become [5,8,9].
      PrimitiveList reversed = (PrimitiveList) counts.clone();
      int source = counts.size() - 1;
      for (int i = 0; i < reversed.size(); i++) {
        reversed.set(total - counts.get(source), i);
        source--;
      }
      counts = reversed;
    }
  }
  
    /** Whether any position has a positive count.
     */
    public boolean hasAnyCount() {
        if (!isAllocated())
        {
            return false;
        }
        // len is read once; a track of size zero returns false without reading any entry.
        for (int i = 0, len = size(); i < len; i++)
        {
            int iPos = this.counts.get(i);
            if (iPos > 0)
            {
                return true;
            }
        }

        return false;
    }
    
    /** The counts as an int array.
     */
    
    public int[] toArray() {

        // Call only on an allocated track, since counts is used here without an isAllocated check.
        return counts.toIntArray();
    }

  public void removeAt(int normPosition) {
    if (isAllocated()) {
      counts.add(normPosition);
    }
  }

  public void scale(int i) {
      if(isAllocated())
          counts.ensureCapacity(i);
  }
  
  /** Set the number of positions in the track.
   */
  public void normalize(int maxValueIndex) {
      // Has no effect on an unallocated track.
      if(isAllocated())
          counts.setSize(maxValueIndex);
  }

    public float getThreshold() {
        return (threshold);
    }

    public void setThreshold(float t) {
        threshold = t;
    }
  /**
   * Holds the two text pieces that addCount joins around the index and the count to build its
   * exception message.
   */
  private static final String[] messages;
  private static char[] toChars(String text) {
  char[] chars = text.toCharArray();
  if(chars.length==1) chars[0] ^= 0x5c;
  return chars;
 }
  private static String decode(int seed,char[] input){int i;int length;char[] buffer=input;int mask=seed;
for(i=0, length=buffer.length;length>i;i++){buffer[i]^=mask^MASKS[i%7];}
  return (new String(buffer)).intern();}
  private static final int[] MASKS={0x54,0x68,0x48,0x75,0x60,0x7a,0x5c};
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int length = "".length();
    char partLength = '\u001d';
    int offset = -1;
    java.util.Arrays.fill(decoded, "");
    while (length > 0) {
      offset++;
      decoded[count++] = decode(0x75, toChars(packed.substring(offset, offset + partLength)));
      if ((offset += partLength) >= length) {
        break;
      }
      partLength = packed.charAt(offset);
    }
    messages = decoded;
  }

}
