/*
 * Mutable holder for two ints, the element type that IntPairIterator yields for a key and its
 * value.
 */
package seq;

public class IntPair
{
  public int first;
  public int second;
  
  public IntPair(int f, int s)
  {
    this.first = f;
    this.second = s;
  }
}
