/*
 * Orders items by ascending size and breaks ties with String order of their names, so items of
 * equal size sort alphabetically.
 */
package seq;

import java.util.Comparator;

public class ItemComparator
	implements Comparator<Item>
{

public ItemComparator()
{
}

public int compare(Item p_item1, Item p_item2)
{
	int result = 0;

    int diff = p_item1.getSize() - p_item2.getSize();

    if(diff == 0)
        // sort by name if sizes are equal
        result = p_item1.getName().compareTo(p_item2.getName());
    else
        result = diff;

    return result;
}
}
