/*
 * Orders Items by ascending count, taken as the difference of counts.
 */
package seq;

import java.util.Comparator;

public class CountComparator implements Comparator<Item>
{
	@Override
	public int compare(Item item, Item other)
	{
		return item.getCount() - other.getCount();
	}
}
