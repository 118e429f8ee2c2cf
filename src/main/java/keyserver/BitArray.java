package keyserver;

/**
 * Implements an array of bits.
 * This class implements a basic array of bits and the standard accessors
 * for that array.
 * <p>
 * For an array of bits that grows as needed, use the GrowableBitArray
 * class instead.
 **/

public class BitArray
{
  /** The physical array the bits are contained in */
  protected byte[] bits;

  /**
   * Creates an array of bits with size bits.
   * @param size Number of bits to initialize the array of bits to.
   **/
  public BitArray(int size)
  {
   bits = allocate(size);
  }

  /**
   * Create the actual aray of bits.
   * <p> this is a utility function so that we can have consistant
   * allocation of the bits array.
   * @param size The number of bits neede.
   * @see BitArray(int)
  **/
  protected byte[] allocate(int size)
  {
   return new byte[(size + 7) / 8];
  }

  /**
   * Creates a bit array directly from an array of bytes.
   * This code makes a copy of the source array and
   * copies it into the physical array of bits.
   *
   * @param src - Array of bytes to copy bits from.
   * @param start - The starting byte location to copy from.
   * @param len   - The number of bytes to copy.
  **/
  public BitArray(byte[] src,int start,int len)
  {
   bits = new byte[len];
   System.arraycopy(src,start,bits,0,len);
  }

  /**
   * Sets the bit at the index location.
   * @param index The index location to set.
  **/
  public void set(int index)
  {
    int pos = index / 8;
    int bit = index % 8;

    bits[pos] |= (1 << bit);
  }

  /**
   * Clears the bit at the index location.
   * @param index The index location to clear.
  **/
  public void clear(int index)
  {
    int pos = index / 8;
    int bit = index % 8;

    bits[pos] &= ~(1 << bit);
  }

  /**
   * returns the bit at the index location.
   * @param index The index location to get.
   * @return true or false depending on what is at index.
  **/
  public boolean get(int index)
  {
    int pos = index / 8;
    int bit = 1 << index % 8;

    return (bits[pos] & bit) != 0;
  }

  /**
   * returns the physical array of bits.
   * @return The array of bits.
  **/
  public byte[] getBits() { return this.bits; }
}
