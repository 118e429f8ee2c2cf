/*
 * Walks a PairMap's partner table and yields each key with its partner as a PairEntry. Since
 * PairMap.link stores both directions, each linked pair comes out twice, once from each side. A
 * map that was never linked has no table and yields nothing.
 */
package seq;

import java.util.Enumeration;

class PairEnumeration
  implements Enumeration<PairEntry>
{
  Enumeration keys;
  final PairMap map;
  
  private PairEnumeration(PairMap pairMap)
  {
    this.map = pairMap;
    this.keys = null;
    if (pairMap.partners != null) {
      // The key enumeration is taken once here, so links made after construction may not appear.
      this.keys = pairMap.partners.keys();
    }
  }
  
  PairEnumeration(PairMap pairMap, AccessToken3 token)
  {
    this(pairMap);
  }
  
  @Override
  public boolean hasMoreElements()
  {
    if (this.keys == null) {
      return false;
    }
    return this.keys.hasMoreElements();
  }
  
  @Override
  public PairEntry nextElement()
  {
    // Returns null instead of throwing when there is no table.
    if (this.keys == null)
      return null;
    SampleBuffer key = (SampleBuffer)this.keys.nextElement();
    SampleBuffer partner = (SampleBuffer)this.map.partners.get(key);
    return new PairEntry(key, partner, null);
  }
}
