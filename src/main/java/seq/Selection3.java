package seq;

import java.util.Vector;

// ---------------------------------------------------------------------------
//  Selection3
//
//	The selection model of a detail panel: the items that are selected in it,
//	the current one, and whether the selection was changed since it was saved.
// ---------------------------------------------------------------------------

public class Selection3
{
	Vector<Item> elements = new Vector<Item>();
	private final int type;
	private Item current;
	private boolean enabled;
	private boolean modified;

//---------------------------------------------------------------------------

	public Selection3(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

//---------------------------------------------------------------------------
//  Changing the selection

	public void setSelection(Vector items, boolean changed)
	{
		elements = new Vector<Item>(items);
		if (current != null && !elements.contains(current))
			current = null;
		if (changed)
			modified = true;
	}

	public void setItems(ItemList items, boolean changed)
	{
		setSelection(items.toVector(), changed);
	}

	public void replaceItems(ItemList items, boolean changed)
	{
		setItems(items, changed);
	}

	public void addItems(ItemList items)
	{
		for (Item item : items)
			if (!elements.contains(item))
				elements.add(item);
		modified = true;
	}

	public void removeItems(ItemList items)
	{
		for (Item item : items)
			elements.remove(item);
		if (current != null && !elements.contains(current))
			current = null;
		modified = true;
	}

	public void addItem(Item item)
	{
		if (!elements.contains(item))
			elements.add(item);
		modified = true;
	}

	public void removeItem(Item item)
	{
		elements.remove(item);
		if (current == item)
			current = null;
		modified = true;
	}

	// Tidies the selection after its items changed and hands it on to the views
	public Selection3 refresh()
	{
		normalize();
		return this;
	}

	public void clear()
	{
		elements.clear();
		current = null;
	}

	public void reset()
	{
		clear();
		modified = false;
	}

	// Drops repeats and the items whose folder is selected too
	public void normalize()
	{
		Vector<Item> kept = new Vector<Item>();
		for (Item item : elements)
			if (!kept.contains(item) && !elements.contains(item.getFolder()))
				kept.add(item);
		elements = kept;
	}

	public void expandAll()
	{
		Vector<Item> expanded = new Vector<Item>();
		for (Item item : elements)
		{
			expanded.add(item);
			if (item instanceof Document2)
				for (Item child : ((Document2) item).getItems())
					if (!elements.contains(child))
						expanded.add(child);
		}
		elements = expanded;
	}

	public void setCurrent(Item item)
	{
		current = item;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isActive()
	{
		return enabled;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	public boolean isModified()
	{
		return modified;
	}

	public boolean isUntitled()
	{
		return elements.isEmpty();
	}

//---------------------------------------------------------------------------
//  Reading the selection

	// The selected items, while the model is enabled
	public Object[] getValues()
	{
		return enabled ? elements.toArray() : new Object[0];
	}

	public int size()
	{
		return elements.size();
	}

	public int getCount()
	{
		return size();
	}

	public int getItemCount()
	{
		return size();
	}

	public int getSelectionCount()
	{
		return size();
	}

	public int getSelectedCount()
	{
		return size();
	}

	public int countItems()
	{
		return size();
	}

	public int countTopLevelItems()
	{
		return getRootItems().size();
	}

	public boolean isEmpty()
	{
		return elements.isEmpty();
	}

	public boolean isNotEmpty()
	{
		return !isEmpty();
	}

	public boolean hasSelection()
	{
		return !isEmpty();
	}

	public boolean hasSelectedItems()
	{
		return !isEmpty();
	}

	public boolean hasItem()
	{
		return size() == 1;
	}

	public boolean hasItemList()
	{
		return size() > 1;
	}

	public boolean isMultiple()
	{
		return size() > 1;
	}

	public boolean isMultiSelect()
	{
		return isMultiple();
	}

	public boolean contains(Item item)
	{
		return elements.contains(item);
	}

	public boolean isSelected(Item item)
	{
		return contains(item);
	}

	public boolean isCurrentItem(Item item)
	{
		return item != null && item == getCurrentItem();
	}

	public Vector<Item> getItems()
	{
		return new Vector<Item>(elements);
	}

	public ItemList getSelectedItems()
	{
		return new ItemList(elements);
	}

	public ItemList getSelection()
	{
		return getSelectedItems();
	}

	public ItemList getSelectionCopy()
	{
		return getSelectedItems();
	}

	public ItemList getItemList()
	{
		return getSelectedItems();
	}

	public ItemList getAllItems()
	{
		ItemList all = getSelectedItems();
		all.addAll(all.getChildren());
		all.normalize();
		return all;
	}

	public Vector<Item> getEntries()
	{
		return getItems();
	}

	// The selected items whose folder is not selected
	public Vector<Item> getRootItems()
	{
		Vector<Item> roots = new Vector<Item>();
		for (Item item : elements)
			if (!elements.contains(item.getFolder()))
				roots.add(item);
		return roots;
	}

	public ItemList getRoots()
	{
		return new ItemList(getRootItems());
	}

	public Vector<Item> getFolderItems()
	{
		Vector<Item> folders = new Vector<Item>();
		for (Item item : elements)
			if (item instanceof Document2)
				folders.add(item);
		return folders;
	}

	public Vector<Item> getDocuments()
	{
		return getFolderItems();
	}

	public boolean isFolderView()
	{
		return !isEmpty() && getFolderItems().size() == size();
	}

	public boolean isItemSelection()
	{
		return !isEmpty() && getFolderItems().isEmpty();
	}

	public boolean containsClones()
	{
		for (int i = 0; i < elements.size(); i++)
			for (int j = i + 1; j < elements.size(); j++)
				if (elements.get(i).getName() != null && elements.get(i).getName().equals(elements.get(j).getName()))
					return true;
		return false;
	}

	// The references of the selected documents
	public ItemList getReferences()
	{
		ItemList references = new ItemList();
		for (Item item : elements)
			if (item instanceof Document2 && ((Document2) item).getReference() != null)
				references.add(((Document2) item).getReference());
		return references;
	}

	public ItemList getPendingItems()
	{
		ItemList pending = new ItemList();
		for (Item item : elements)
			if (item.isPending())
				pending.add(item);
		return pending;
	}

	// The current item: the one set last, else the only selected one
	public Item getCurrentItem()
	{
		if (current != null)
			return current;
		return hasItem() ? elements.get(0) : null;
	}

	public Item getCurrent()
	{
		return getCurrentItem();
	}

	public Item getActiveItem()
	{
		return getCurrentItem();
	}

	public Item getItem()
	{
		return getCurrentItem();
	}

	// The current item, else the first selected one
	public Item getSelected()
	{
		return hasCurrent() ? getCurrentItem() : getFallbackItem();
	}

	public Item getSelectedItem()
	{
		return getCurrentItem();
	}

	public Item getPrimaryItem()
	{
		return getCurrentItem();
	}

	// The first selected item, when none is current
	public Item getFallbackItem()
	{
		return isEmpty() ? null : elements.get(0);
	}

	public boolean hasCurrent()
	{
		return getCurrentItem() != null;
	}

	public boolean hasCurrentItem()
	{
		return hasCurrent();
	}

	public boolean hasActiveItem()
	{
		return hasCurrent();
	}

//---------------------------------------------------------------------------
//  What the selection covers in the current item

	public boolean hasRange()
	{
		Item item = getCurrentItem();
		return item != null && item.hasSelection()
			&& item.getSelectionEnd() > item.getSelectionStart();
	}

	public boolean hasCaret()
	{
		Item item = getCurrentItem();
		return item != null && item.hasSelection()
			&& item.getSelectionEnd() == item.getSelectionStart();
	}

	public boolean isWhole()
	{
		return !isEmpty() && !hasRange() && !hasCaret();
	}

	public boolean isAll()
	{
		return isWhole();
	}

	public boolean isPartial()
	{
		return hasRange();
	}

	public boolean isCellSelected()
	{
		return hasCaret();
	}

	public boolean isRowSelected()
	{
		return isItemSelection() && isWhole();
	}

	public boolean isColumnSelected()
	{
		return isMultiple() && hasRange();
	}

	public boolean isBlockSelected()
	{
		return hasRange() && !isMultiple();
	}

	public boolean needsConfirmation()
	{
		return isMultiple();
	}

	// The names of the selected items, separated by commas
	public String getSummary()
	{
		StringBuilder summary = new StringBuilder();
		for (Item item : elements)
		{
			if (summary.length() > 0)
				summary.append(", ");
			summary.append(item.getName());
		}
		return summary.toString();
	}

	public String getTitle()
	{
		Item item = getCurrentItem();
		return item == null ? null : item.getName();
	}
}
