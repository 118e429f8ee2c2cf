package seq;

// Stores two aligned byte buffers.
public class PairBuffer {

  /**
   * Creates a buffer pair with the specified data buffers, offset and name.
   *
   * @param zAchar The first data buffer.
   * @param zBchar The second data buffer.
   * @param offset The offset of the data buffers.
   * @param name The name stored with the pair.
   */
  public PairBuffer(byte zAchar[], byte zBchar[], int offset, String name) 
  {
    this.zAchar = zAchar;
    this.zBchar = zBchar;
    this.offset = offset;
    this.name = name;
  }

  public byte[] getFirst() 
  {return zAchar;}

  public byte[] getSecond() 
  {return zBchar;}

  public int getOffset() 
  {return offset;}

  public int length() 
  { return zAchar.length; }

  public String getName() 
  { return name; }

  /**
   * Prepend given buffers to the current pair.
   * @param firstPrepend
   * @param secondPrepend
   */
  public void prepend(byte[] firstPrepend, byte[] secondPrepend) 
  {
    // first sequence
    byte[] newFirst = new byte[zAchar.length + firstPrepend.length];
    System.arraycopy(firstPrepend, 0, newFirst, 0, firstPrepend.length);
    System.arraycopy(zAchar, 0, newFirst, firstPrepend.length, zAchar.length);
    zAchar = newFirst;

    // second sequence
    byte[] newSecond = new byte[zBchar.length + secondPrepend.length];
    System.arraycopy(secondPrepend, 0, newSecond, 0, secondPrepend.length);
    System.arraycopy(zBchar, 0, newSecond, secondPrepend.length, zBchar.length);
    zBchar = newSecond;

    offset -= firstPrepend.length;
  }

  /**
   * Append given buffers to the current pair.
   * @param firstAppend
   * @param secondAppend
   */
  public void append(byte[] firstAppend, byte[] secondAppend) 
  {
    // first sequence
    byte[] newFirst = new byte[zAchar.length + firstAppend.length];
    System.arraycopy(zAchar, 0, newFirst, 0, zAchar.length);
    System.arraycopy(firstAppend, 0, newFirst, zAchar.length, firstAppend.length);
    zAchar = newFirst;

    // second sequence
    byte[] newSecond = new byte[zBchar.length + secondAppend.length];
    System.arraycopy(zBchar, 0, newSecond, 0, zBchar.length);
    System.arraycopy(secondAppend, 0, newSecond, zBchar.length, secondAppend.length);
    zBchar = newSecond;

  }

  /**
   * Truncates the buffer pair.
   *
   * @param index Index of the first character after this buffer pair.
   */
  public void truncate(int index) 
  {
    int secondIdx = mismatchIndex(index);

    // truncate first
    byte newA[] = new byte[index];
    System.arraycopy(zAchar, 0, newA, 0, newA.length);
    zAchar = newA;

    // truncate second
    byte newB[] = new byte[secondIdx];
    System.arraycopy(zBchar, 0, newB, 0, newB.length);
    zBchar = newB;

  }

  /**
   * Cut the prefix of pair buffer upto specified index.
   *
   * @param index first index of sequence to include.
   */
  public void dropPrefix(int index) 
  {
    int secondIdx = mismatchIndex(index+1);

    // drop prefix from the first sequence
    byte[] newA = new byte[zAchar.length - (index + 1)];
    System.arraycopy(zAchar, index+1, newA, 0, newA.length);
    zAchar = newA;

    // drop prefix from the second sequence
    byte[] newB = new byte[zBchar.length - secondIdx];    
    System.arraycopy(zBchar, secondIdx, newB, 0, newB.length);
    zBchar = newB;
  }

  // Maps an index in the first buffer to the second by subtracting the '-' bytes up to it.
  private int mismatchIndex(int index) 
  {
    String s = ToolPanel.getLabel();
    if(zAchar.length == zBchar.length)
    {
      if(s != null)
        return index;
    }
    int gaps = 0;
    int i = 0;
    int left;
    int right;
    while(true)
    {
      if(i <= index)
      {
        left = (char)zAchar[i];
        right = '-';
        if(s == null)
          break;
        if(left == right)
          gaps++;
        i++;
        if(s != null)
          continue;
      }
      left = index;
      right = gaps;
      break;
    }
    int index2 = left - right;
    return index2;
  }
  /**
   * The first data buffer.
   */
  private byte zAchar[];

  /**
   * The second data buffer.
   */
  private byte zBchar[];

  /**
   * The offset of the data buffers.
   */
  private int offset;

  /**
   * Name stored with the pair.
   */
  private String name;
}
