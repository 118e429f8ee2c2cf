/*
 * Walks an IntPairMap's store by position, building a fresh IntPair from the key and value at each
 * index. It reads the map's package-visible store field directly and keeps no snapshot, so hasNext
 * compares against the map's current size on every call. Removal is not supported and always
 * throws.
 */
package seq;

import java.util.Iterator;

public class IntPairIterator
  implements Iterator<IntPair>
{
  /**
   * Position of the next pair to return; starts at 0 and grows by one with each next call.
   */
  int index;
  final IntPairMap owner;
  private static final String removeError = xorDecode(113, charsOf(""));
  
  public IntPairIterator(IntPairMap map)
  {
    this.owner = map;
    this.index = 0;
  }
  
  @Override
  public boolean hasNext() {
    try {
      return this.index < this.owner.size();
    } catch (UnsupportedOperationException ex) {
      throw wrap(ex);
    }
  }
  
  @Override
  public IntPair next() {
    // The index is passed to the store without a bounds check, so hasNext must be called first.
    IntPair pair = new IntPair(this.owner.store.getKeyAt(this.index), 
      this.owner.store.getValueAt(this.index));
    this.index += 1;
    return pair;
  }
  
  @Override
  public void remove() {
    throw new UnsupportedOperationException(removeError);
  }
  
  private static UnsupportedOperationException wrap(UnsupportedOperationException ex) {
    return ex;
  }
  
  /**
   * Only a one-character input is altered before decoding; empty or longer input passes through
   * unchanged.
   */
  private static char[] charsOf(String good) {
    char[] ch = good.toCharArray();
    if (ch.length == 1) {
      ch[0] ^= 0x65;
    }
    return ch;
  }
  

  /**
   * Rewrites each char in place, XORing it with the key and with one of seven constants picked by
   * index modulo 7, then returns the interned result.
   */
  private static String xorDecode(int key, char[] cc)
  {
    int index = 0;
    for (int len = cc.length; index < len; index++) {
      switch (index % 7) {
      case 0: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x7E));
        break;
      case 1: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x71));
        break;
      case 2: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x34));
        break;
      case 3: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x14));
        break;
      case 4: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x9));
        break;
      case 5: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x18));
        break;
      default: 
        cc[index] = ((char)(cc[index] ^ key ^ 0x65));
      }
    }
    return String.valueOf(cc).intern();
  }
}
