package seq;

import java.util.Comparator;

/**
 * This class provides a comparator to evaluate the weight of items.
 */
final class SortKeyComparator implements Comparator
{
	public int compare(Object a, Object b) 
	{
        ZoneRule ma = (ZoneRule) a, mb = (ZoneRule) b;
		double wa = ma.getWeight(), wb = mb.getWeight();
		if (wa < wb) return(-1);
		else if (wa == wb)	
		{
			int c = ma.getPrimaryList().compareTo(mb.getPrimaryList());
			if (c == 0) c = ma.getSecondaryList().compareTo(mb.getSecondaryList());
			return(c);
		}
		else return(1);
    }
}
