package seq;

import java.util.Vector;

// ---------------------------------------------------------------------------
//  EventList
//
//	The notes (Tasks) attached to an item, in the order they were added.
// ---------------------------------------------------------------------------

public class EventList extends Vector
{
	public EventList()
	{
		super();
	}

	public EventList(int capacity)
	{
		super(capacity);
	}

//---------------------------------------------------------------------------

	public void addItem(Object task)
	{
		addElement(task);
	}

	public void addEvent(Object event)
	{
		addElement(event);
	}

	public void addTask(Task task)
	{
		if (!contains(task))
			addElement(task);
	}

	public void removeItem(Task task)
	{
		removeElement(task);
	}

	public void append(EventList other)
	{
		if (other != null)
			addAll(other);
	}

	public void removeItems(EventList other)
	{
		removeAll(other);
	}

	public EventList copy()
	{
		EventList copy = new EventList(size());
		copy.addAll(this);
		return copy;
	}

	public void appendAll(EventList other)
	{
		append(other);
	}

	public void applyAll(Item parent)
	{
		for (int i = 0; i < size(); i++)
			itemAt(i).setParent(parent);
	}

	public int count()
	{
		return size();
	}

	public int taskCount()
	{
		return size();
	}

	public Task itemAt(int i)
	{
		return (Task) elementAt(i);
	}

	public Task getTask(int i)
	{
		return itemAt(i);
	}

	public Task first()
	{
		return isEmpty() ? null : itemAt(0);
	}

	public Task last()
	{
		return isEmpty() ? null : itemAt(size() - 1);
	}

	public boolean hasTask(Task task)
	{
		return contains(task);
	}

	public boolean isIncluded(Task task)
	{
		return contains(task);
	}

//---------------------------------------------------------------------------
//  Lookups by name, category and range

	public Task findByName(String name)
	{
		for (int i = 0; i < size(); i++)
			if (name.equals(itemAt(i).getName()))
				return itemAt(i);
		return null;
	}

	public Task findByNameAndFlag(String name, int position)
	{
		for (int i = 0; i < size(); i++)
		{
			Task task = itemAt(i);
			if (name.equals(task.getName()) && task.isWithin(position))
				return task;
		}
		return null;
	}

	public EventList filterByName(String name)
	{
		EventList result = new EventList();
		for (int i = 0; i < size(); i++)
			if (name.equals(itemAt(i).getName()))
				result.addElement(itemAt(i));
		return result;
	}

	public EventList filter(String category)
	{
		EventList result = new EventList();
		for (int i = 0; i < size(); i++)
			if (category.equals(itemAt(i).getCategory()))
				result.addElement(itemAt(i));
		return result;
	}

	public boolean getByType(String category)
	{
		return filter(category).size() > 0;
	}

	public EventList filterByFlag(int position)
	{
		return filterOverlapping(position, position);
	}

	public Task filterByNameAndFlag(String name, int position)
	{
		return findByNameAndFlag(name, position);
	}

	public EventList filterOverlapping(int from, int to)
	{
		EventList result = new EventList();
		for (int i = 0; i < size(); i++)
		{
			Task task = itemAt(i);
			if (task.getStart() <= to && task.getEnd() >= from)
				result.addElement(task);
		}
		return result;
	}

	// The notes that are placed on a line
	public EventList filterVisible()
	{
		EventList result = new EventList();
		for (int i = 0; i < size(); i++)
			if (!itemAt(i).isUnset())
				result.addElement(itemAt(i));
		return result;
	}

	public EventList visibleEvents()
	{
		return filterVisible();
	}

	public boolean covers(int position)
	{
		return covers(position, position);
	}

	public boolean covers(int from, int to)
	{
		for (int i = 0; i < size(); i++)
			if (itemAt(i).getStart() <= from && itemAt(i).getEnd() >= to)
				return true;
		return false;
	}

	public boolean hasFlagInRange(int from, int to)
	{
		EventList inRange = filterOverlapping(from, to);
		for (int i = 0; i < inRange.size(); i++)
			if (inRange.itemAt(i).hasFlag())
				return true;
		return false;
	}

	// The notes that carry a marker
	public EventList getSpecial()
	{
		EventList result = new EventList();
		for (int i = 0; i < size(); i++)
			if (itemAt(i).hasMarker())
				result.addElement(itemAt(i));
		return result;
	}

	// Drops the notes that are not placed on a line
	public void purge()
	{
		for (int i = size() - 1; i >= 0; i--)
			if (itemAt(i).isUnset())
				removeElementAt(i);
	}
}
