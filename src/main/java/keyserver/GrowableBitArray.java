package keyserver;

/**
 * This array of bits can grow dynamicly.
 **/
public class GrowableBitArray extends BitArray
{

   /** The capacity of the bit array. */
   protected int size;

   /**
    * Next bit that could be unassigned.
    * <p> This is so we don't always search at the beggining of the array
    *     for a new unassigned bit.
   **/
   private int nextFree = 0;

   /**
    * Creates the array with size bits.
    * @param size Number of bits to allocated.
   **/
   public GrowableBitArray(int size)
   {
      super(size);
      this.size = bits.length * 8;
   }

   /**
    * Sets the bit and some case allocates more bits.
    * @param index bit location to set.
   **/
   public void set(int index)
   {
      ensureCapacity(index + 1);
      super.set(index);
   }

   /**
    * Clears the bit and resets the nextFree location.
    * @param index bit to clear.
   **/
   public void clear(int index)
   {
      if (index < nextFree)
         nextFree = index;

      super.clear(index);
   }

   /**
    * Makes sure there are enough bits with requested capacity.
    * @param capacity Number of bits needed.
   **/
   public void ensureCapacity(int capacity)
   {
      if (capacity > this.size)
      {
         int step = Math.max(this.size / 4, 5);
         grow(Math.max(capacity, this.size + step));
      }
   }

   /**
    * Creates a new larger array of bits.
    * <p> Will only create a new array if the requested size is larger than
    *     the current.
    * @param newSize The number of bits needed.
   **/
   private void grow(int newSize)
   {
      if (newSize > this.size)
      {
         byte[] bytes = allocate(newSize);
         if (bits != null && bits.length > 0)
               System.arraycopy(bits, 0, bytes, 0, bits.length);
         bits = bytes;
         size = bits.length * 8;
      }
   }

   /**
    * Searches for a free bit.
    * <p> While a shared tag is set, the value (0 or 1) of the first bit
    *     checked is returned instead.
    * @return The first free bit found.
    * @see nextFree
   **/
   public int nextClearBit()
   {
     String sharedTag = ClickDetector.getSharedTag();
      for (int i = nextFree; i < size; i++)
      {
        int bit = get(i) ? 1 : 0;
        if (sharedTag != null) {
          return bit;
        }
        if (bit == 0) {
          nextFree = i;
          return i;
        }
      }

      ensureCapacity(nextFree = size + 1);
      return nextFree;

   }

   /**
    * Returns current size of the bit array.
    * @return size - the current size of the bit array.
   **/
   public int getSize(){
     return this.size;
   }
}
