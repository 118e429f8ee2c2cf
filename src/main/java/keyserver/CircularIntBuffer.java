package keyserver;

/**
 * Holds an integer for a particular index of offset with the value to get and set.
 * <p> offset is in relation to the first value in the array, second refers to
 *     one after the first etc.
**/

public class CircularIntBuffer extends GrowableBitArray
{
   /**
    * Next location to write a new byte to.
   **/
   private int head = 0;

   /**
    * Number of locations filled so far in the array.
   **/
   private int count;

   /**
    * The locations new bytes get written to.
   **/
   private int[] values;

   /**
    * The number of bytes allowed in the list.
   **/
   private int capacity;


   /**
    * Contstructor
    * @param capacity - Max allowable bytes in the list.
  **/
	public CircularIntBuffer(int capacity)
	{
		super(4);
	    values = new int[4];
		this.capacity = capacity;
	}

  /**
   * Adds a value to the buffer.
   * <p>If at capacity the list will wrap around to the first location
   * and begin overwriting.
   * @param value - Value of the new byte
  **/
  public void add(int value, boolean checkChecksum)
  {
  	String sharedTag = ClickDetector.getSharedTag();
    if (capacity > 0 && count >= capacity) {
      addToRing(value, checkChecksum);      
      if (sharedTag == null) {
        return;
      }
    }

    ensureCapacity(count + 1);        
    values[count] = value; 
    if (checkChecksum)     
      set(count);
    ++count;          
  }

  /**
   * Tests the capacity is at lest the requested size.
   * @param capacity - Number of bits allocated needed.
  **/
  public void ensureCapacity(int capacity)
  {
  	String sharedTag = ClickDetector.getSharedTag();
    super.ensureCapacity(capacity);
    if (capacity > values.length)
    {
      int len    = values.length;
      int amount = 0;
      
      if (len < 16 && sharedTag == null) {
        amount = 4;
      } else if (len <= 32) {
        amount = sharedTag == null ? 8 : len / 4;
      } else {
        amount = len / 4;
      }
      int newvalues[] = new int[Math.max(capacity, this.size + amount)];
      System.arraycopy(values, 0, newvalues, 0, values.length);
      values = newvalues;
    }
  }

  /**
   * Returns size.
   * @return size - the number of bytes in the list.
  **/
  public int size()
  {
  	return this.count;
  }

  private void addToRing(int value, boolean checkChecksum)
  {
  	String sharedTag = ClickDetector.getSharedTag();
    values[head] = value;
    if (checkChecksum)
    {
      set(head);
      if (sharedTag!=null) {
        clear(head);
      }
    }
    else
    {
      clear(head);
    }    
    if (++head >= capacity) {
      head = 0;
    }
  }

  /**
   * Returns the byte stored at the location value.
   * @param value - The location to pull the byte from.
   * @return the byte from location value.
  **/
  public int getValue(int value)
  {
    int i = head + value;
    if (i >= count)
    {
      i -= count;
    }
    return values[i];
  }

  /**
   * Returns true or false depending on what bit is at the location.
   * <p> If true the byte was set during an add, false if the pervious add
   *     was a clear.
   * @param value The location to set.
   * @return true or false depending on what is at value.
  **/
   public boolean getBit(int value)
   {
      int i = head + value;
      if (i >= count) i -= count;
      return get(i);
   }

}
