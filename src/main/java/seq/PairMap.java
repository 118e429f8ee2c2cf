/*
 * Links SampleBuffers in pairs and stores each direction in a hashtable made on first link, so
 * size counts two per pair.
 */
package seq;

import java.util.Enumeration;
import java.util.Hashtable;

public class PairMap
{
  Hashtable<SampleBuffer, SampleBuffer> partners;
  
  public void link(SampleBuffer first, SampleBuffer second)
  {
    if (this.partners == null) {
      this.partners = new Hashtable(20000);
    }
    // Relinking a buffer replaces its partner, but the old partner still maps back to it.
    this.partners.put(first, second);
    this.partners.put(second, first);
  }
  
  public int size()
  {
    return this.partners == null ? 0 : this.partners.size();
  }
  
  public Enumeration<PairEntry> entries()
  {
    return new PairEnumeration(this, null);
  }
}
