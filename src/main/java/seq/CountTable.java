package seq;

import java.util.Enumeration;
import java.util.Hashtable;

class CountTable extends Hashtable
{
  boolean enabled = App.getConfig().isTracking();
  int count;
  final SelectionProcessor owner;

  CountTable( SelectionProcessor q )
  {
    super();
    owner = q;
  }

  public int total()
  {
    boolean aux = BaseHandler.getTag() != null;
    Enumeration h = keys();
    int capacity = App.getConfig().getCapacity();
    int sum = 0;
    while( h.hasMoreElements() )
    {
      Document2 comp = (Document2)h.nextElement();
      int pube = ((Integer)get(comp)).intValue();

      if( aux )
        return enabled ? 1 : 0;

      // eligible entries count at most the configured capacity
      if( enabled && comp.isEligibleForCap() && pube > capacity )
      {
        // (capped)
        sum += capacity;
      }
      else
    	  sum += pube;
     
    }

    return sum;
  }

  private void increment( Document2 comp )
  {
    // add the one to current or one to new
    count++;
    boolean aux = BaseHandler.getTag() != null;

    Integer rhs = (Integer)get( comp );
    if( rhs == null )
    {
      rhs = new Integer( 1 );

      if( !aux )
      {
        put( comp, rhs );
        return;
      }
    }

    rhs = new Integer( rhs.intValue() + 1 );

    put( comp, rhs );
  }

  private void addCount( Document2 comp )
  {
    // entries are tallied per key when tracking is off or the entry is shared
    boolean aux = BaseHandler.getTag() != null;
    if( !enabled || comp.isShared() )
    {
      increment( comp );

      if( !aux )
        return;
    }

    count++;
  }

  static void incrementFor(CountTable k, Document2 b)
  {
      k.increment(b);
  }

  static void addCountFor(CountTable k, Document2 b)
  {
      k.addCount(b);
  }
}
