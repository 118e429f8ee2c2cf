package seq;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// ---------------------------------------------------------------------------
//  ItemList
//
//	An ordered list of items (sequences and documents).
// ---------------------------------------------------------------------------

public class ItemList implements Iterable<Item>
{
	Vector<Item> items;
	private int removals;

//---------------------------------------------------------------------------

	public ItemList()
	{
		items = new Vector<Item>();
	}

	public ItemList(Collection source)
	{
		this();
		addAll(source);
	}

//---------------------------------------------------------------------------
//  Adding

	public void add(Item item)
	{
		items.add(item);
	}

	public void add(Item item, TaskHandler listener)
	{
		items.add(item);
		if (listener != null)
			item.addListener(listener);
	}

	public void add(Item[] array)
	{
		for (int i = 0; i < array.length; i++)
			items.add(array[i]);
	}

	public void addItem(Item item)
	{
		add(item);
	}

	public void addItem(Item item, TaskHandler listener)
	{
		add(item, listener);
	}

	public void addItems(Item[] array)
	{
		add(array);
	}

	public void addAll(Item[] array)
	{
		add(array);
	}

	public void addAll(Collection source)
	{
		for (Object item : source)
			items.add((Item) item);
	}

	public void addAll(ItemList other)
	{
		items.addAll(other.items);
	}

	public void append(Item item)
	{
		add(item);
	}

	public void append(ItemList other)
	{
		addAll(other);
	}

	public void appendAll(ItemList other)
	{
		addAll(other);
	}

	public void appendItems(Item[] array)
	{
		add(array);
	}

	public void insert(Item item, TaskHandler listener)
	{
		items.add(0, item);
		if (listener != null)
			item.addListener(listener);
	}

	// Adds the children of a document
	public void addBlock(Document2 document)
	{
		addAll(document.getItems());
	}

	public void setItems(Collection source)
	{
		items.clear();
		addAll(source);
	}

	public void setSource(ItemList source)
	{
		assign(source);
	}

	public void assign(ItemList source)
	{
		items.clear();
		if (source != null)
			items.addAll(source.items);
	}

	public void removeAll(ItemList other)
	{
		items.removeAll(other.items);
	}

	public void removeItem(Item item)
	{
		items.remove(item);
	}

	void notifyRemoved()
	{
		removals++;
	}

//---------------------------------------------------------------------------
//  Access

	public int size()
	{
		return items.size();
	}

	public int count()
	{
		return size();
	}

	public int getCount()
	{
		return size();
	}

	public int getItemCount()
	{
		return size();
	}

	public int getMaxRow()
	{
		return size() - 1;
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public Item get(int i)
	{
		return items.elementAt(i);
	}

	public Item getAt(int i)
	{
		return get(i);
	}

	public Item getItem(int i)
	{
		return get(i);
	}

	public Item itemAt(int i)
	{
		return get(i);
	}

	public boolean contains(Item item)
	{
		return items.contains(item);
	}

	public int indexOf(Item item)
	{
		return items.indexOf(item);
	}

	// The document that holds the listed items: the first item itself when it is the document
	public Document2 getOwner()
	{
		return items.isEmpty() ? null : items.get(0) instanceof Document2 ? (Document2) items.get(0) : items.get(0).getDocument();
	}

	public Iterator<Item> iterator()
	{
		return new RowIterator(this);
	}

	public Iterator<Item> itemIterator()
	{
		return iterator();
	}

	public List<Item> items()
	{
		return Collections.unmodifiableList(items);
	}

	public Item[] toArray()
	{
		return items.toArray(new Item[items.size()]);
	}

	public Item[] asArray()
	{
		return toArray();
	}

	public Vector toVector()
	{
		return new Vector(items);
	}

	public Vector asVector()
	{
		return toVector();
	}

	public Vector getVector()
	{
		return toVector();
	}

	public Vector elements()
	{
		return toVector();
	}

	public Vector getItems()
	{
		return toVector();
	}

	public String getSummary()
	{
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < items.size(); i++)
		{
			if (i > 0)
				names.append(", ");
			names.append(get(i).getName());
		}
		return names.toString();
	}

//---------------------------------------------------------------------------
//  Copies and combinations

	public ItemList copy()
	{
		ItemList copy = new ItemList();
		copy.items.addAll(items);
		return copy;
	}

	public ItemList copyItems()
	{
		return copy();
	}

	public ItemList normalized()
	{
		ItemList result = copy();
		result.normalize();
		return result;
	}

	// Puts the children of each document in its place, keeping the document when asked
	public ItemList flatten(boolean keepDocuments)
	{
		ItemList flat = new ItemList();
		for (Item item : items)
			flattenInto(item, flat.items, keepDocuments);
		return flat;
	}

	private static void flattenInto(Item item, Vector<Item> into, boolean keepDocuments)
	{
		if (!(item instanceof Document2))
		{
			into.add(item);
			return;
		}
		if (keepDocuments)
			into.add(item);
		for (Item child : ((Document2) item).getItems())
			flattenInto(child, into, keepDocuments);
	}

	public ItemList getDocuments()
	{
		ItemList documents = new ItemList();
		for (Item item : items)
			if (item instanceof Document2)
				documents.add(item);
		return documents;
	}

	public ItemList combine(ItemList other)
	{
		ItemList result = copy();
		result.addAll(other);
		return result;
	}

	// The union of both lists, each item once
	public ItemList merge(ItemList other)
	{
		ItemList result = combine(other);
		result.normalize();
		return result;
	}

	public ItemList unique()
	{
		return merge(new ItemList());
	}

	// Drops empty entries and repeats, keeping the first place of each item
	public void normalize()
	{
		Vector<Item> kept = new Vector<Item>();
		for (Item item : items)
			if (item != null && !kept.contains(item))
				kept.add(item);
		items = kept;
	}

	public boolean sameAs(ItemList other)
	{
		return other != null && items.equals(other.items);
	}

	// The items in line order
	public ItemList rearranged()
	{
		ItemList result = copy();
		Collections.sort(result.items, new Comparator<Item>() {
			public int compare(Item a, Item b)
			{
				return a.getOffset() - b.getOffset();
			}
		});
		return result;
	}

	// Longest first
	public void sort()
	{
		Collections.sort(items, new DescendingComparator(this));
	}

	// The items that have a selection, or all of them when none has
	public ItemList toSelection()
	{
		ItemList result = new ItemList();
		for (Item item : items)
			if (item.hasSelection())
				result.add(item);
		return result.isEmpty() ? this : result;
	}

	// The children of the documents in the list
	public ItemList getChildren()
	{
		ItemList result = new ItemList();
		for (Item item : items)
			if (item instanceof Document2)
				result.addAll(((Document2) item).getItems());
		return result;
	}

	// The place of the item in the list, -1 when it is not in it: a search by name goes on after it
	public int levelOf(Item item)
	{
		return items.indexOf(item);
	}
}
