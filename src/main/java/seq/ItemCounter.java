/*
 * Counts a Selection3's elements by kind once, at construction. Group Document2s are counted as
 * groups, and flagged ones among them are counted again as flagged. Non-group Document2s are
 * counted as singles, and everything else as plain items.
 */
package seq;

import java.util.Iterator;

class ItemCounter
{
	private int itemCount, groupCount, singleCount, flaggedCount;
	final Selection3 selection;
	private ItemCounter( Selection3 items )
	{
		selection = items;
		Iterator iterator = items.elements.iterator();
		while( iterator.hasNext() )
		{
			Item item = (Item) iterator.next();
			if( item instanceof Document2 )
			{
				Document2 doc = (Document2) item;
				if( doc.isGroup() )
				{
					groupCount++;
					if( doc.isFlagged() )
					{
						flaggedCount++;
					}
				}
				else
					singleCount++;
			}
			else
				itemCount++;
		}
	} //end of ItemCounter()
	public int getGroupCount() { return groupCount; } //end of getGroupCount()
	public int getItemCount() { return itemCount; } //end of getItemCount()
	/**
	 * The marker argument is ignored; this simply forwards to the private constructor.
	 */
	ItemCounter( Selection3 items, ConstructorMarker5 marker ) { this(items); }
}
