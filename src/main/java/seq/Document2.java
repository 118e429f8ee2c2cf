package seq;

import java.util.Vector;

// ---------------------------------------------------------------------------
//  Document2
//
//	A document: an item that holds other items (sequences and sub-documents)
//	in order, and is shown in editor panels.
// ---------------------------------------------------------------------------

public class Document2 extends Item
{
	private final Vector<Item> children = new Vector<Item>();
	private boolean expanded;
	private boolean showing;

//---------------------------------------------------------------------------

	public Document2()
	{
	}

	public Document2(int capacity)
	{
		super(capacity);
	}

//---------------------------------------------------------------------------
//  Children

	public void addChild(Item item)
	{
		if (item.folder != null && item.folder != this)
			item.folder.removeChild(item);
		if (!children.contains(item))
			children.add(item);
		item.folder = this;
		fireChanged(64);
	}

	public void add(Item item)
	{
		addChild(item);
	}

	// Moves the child at one place in the order to another.
	public void moveChild(int from, int to)
	{
		if (from < 0 || from >= children.size() || to < 0 || to >= children.size() || from == to)
			return;
		children.add(to, children.remove(from));
		fireChanged(64);
	}

	public void removeChild(Item item)
	{
		if (children.remove(item))
		{
			item.folder = null;
			fireChanged(64);
		}
	}

	public void clearContents()
	{
		for (Item item : children)
			item.folder = null;
		children.clear();
		fireChanged(64);
	}

	public void setItems(Vector items)
	{
		clearContents();
		for (Object item : items)
			addChild((Item) item);
	}

	public boolean contains(Item item)
	{
		for (Item at = item; at != null; at = at.folder)
			if (at.folder == this)
				return true;
		return false;
	}

	public Item[] getItems()
	{
		return children.toArray(new Item[children.size()]);
	}

	public ItemList getChildren()
	{
		return new ItemList(children);
	}

	public ItemList getChildList()
	{
		return getChildren();
	}

	public ItemList getContents()
	{
		return getChildren();
	}

	public ItemList getSubitems()
	{
		return getChildren();
	}

	public Item[] getParts()
	{
		return getItems();
	}

	public int getChildCount()
	{
		return children.size();
	}

	public int getItemCount()
	{
		return children.size();
	}

	public int getChildTotal()
	{
		return children.size();
	}

	public boolean hasChildren()
	{
		return !children.isEmpty();
	}

	public boolean isEmpty()
	{
		return children.isEmpty();
	}

	public boolean isLeaf()
	{
		return children.isEmpty();
	}

	public int getDescendantCount()
	{
		int count = 0;
		for (Item item : children)
		{
			count++;
			if (item instanceof Document2)
				count += ((Document2) item).getDescendantCount();
		}
		return count;
	}

	public int countTopLevelItems()
	{
		return children.size();
	}

	public Item getItemAt(int i)
	{
		return children.get(i);
	}

	// The children from first to last, both included
	public Item[] getRange(int first, int last)
	{
		return children.subList(first, last + 1).toArray(new Item[last - first + 1]);
	}

	public Item[] getItems(int first, int last)
	{
		return getRange(first, last);
	}

	// The children in the columns first to last
	public ItemList getItemRange(int first, int last)
	{
		return getItemsInRange(first, last);
	}

	// The children whose residues overlap the positions first to last
	public ItemList getItemsInRange(int first, int last)
	{
		ItemList list = new ItemList();
		for (Item item : children)
			if (item.getStart() <= last && item.getEnd() >= first)
				list.add(item);
		return list;
	}

	public ItemList rangeSelection(int first, int last)
	{
		return getItemsInRange(first, last);
	}

	public ItemList extractRange(int first, int last)
	{
		ItemList list = getItemRange(first, last);
		for (Item item : list.toArray())
			removeChild(item);
		return list;
	}

	public int getMaxLength()
	{
		int max = 0;
		for (Item item : children)
			max = Math.max(max, item.getStart() + item.getLength());
		return max;
	}

	/** The entries of an alignment are its children (SelectionAction2 needs three). */
	public int getEntryCount()
	{
		return children.size();
	}

	/** The positions of the document's sequence (its columns), that the conversion scoring goes over one by one. */
	public int getSequenceCount()
	{
		return getLength();
	}

	public boolean isFolder()
	{
		return true;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void setCollapsed(boolean collapsed)
	{
		expanded = !collapsed;
	}

	public boolean isRoot()
	{
		return getFolder() == null;
	}

	// Whether an editor shows the document now
	public boolean isShowing()
	{
		return showing;
	}

	public void setShowing(boolean showing)
	{
		this.showing = showing;
	}

	public boolean isWithin(int first, int last)
	{
		return first >= getStart() && last <= getEnd();
	}

	public void appendMark(char c)
	{
		appendChar(c);
		frequencyTable = null;
	}

	public ItemList getSelection(int first, int last)
	{
		return getItemsInRange(first, last);
	}

	// Deletes the columns first to last from every child
	public void removeColumns(int first, int last)
	{
		for (Item item : children)
			if (first < item.getLength())
				item.deleteRange(first, Math.min(last, item.getLength() - 1));
	}

	public boolean containsAll(Item[] items)
	{
		for (Item item : items)
			if (!contains(item))
				return false;
		return true;
	}

	public Item findChild(String name)
	{
		for (Item item : children)
			if (name.equals(item.getName()))
				return item;
		return null;
	}

	// The read of the document that has the id, null when none has it
	public Item findById(int id)
	{
		for (Item item : getItems())
			if (item.getId() == id)
				return item;
		return null;
	}

	// The given items that are children of this document
	public Item[] tracksFor(Item[] items)
	{
		Vector<Item> found = new Vector<Item>();
		for (Item item : items)
			if (children.contains(item))
				found.add(item);
		return found.toArray(new Item[found.size()]);
	}

	// The names of the folders from the top down to this one
	public String getPath()
	{
		Document2 parent = getFolder();
		return parent == null ? getName() : parent.getPath() + "/" + getName();
	}

	public String formatPath(String name, boolean inside)
	{
		return inside ? getPath() + "/" + name : name;
	}

	// Whether the item stands over the position
	public boolean isEligible(Item item, int position)
	{
		return position >= item.getStart() && position <= item.getEnd();
	}

	public boolean accepts(Item item, int position)
	{
		return children.contains(item) && isEligible(item, position);
	}

	// Whether another child stands over the positions first to last
	public boolean blocksRange(Item item, int first, int last)
	{
		for (Item other : children)
			if (other != item && other.getStart() <= last && other.getEnd() >= first)
				return true;
		return false;
	}

	// Inserts a gap column into every child
	public void insertColumn(int column)
	{
		for (Item item : children)
			if (column <= item.getLength())
				item.insertGap(column);
	}

	public boolean isTagged(int position)
	{
		return isMarked(position);
	}

	public boolean hasSearchData()
	{
		return getLength() > 0 || !children.isEmpty();
	}

	public boolean hasContent()      { return !children.isEmpty() || getLength() > 0; }
	public boolean hasTracks()       { return !children.isEmpty(); }
	public boolean hasGap(int i)     { return i < getLength() && isGap(i); }
	public int getRowCount()         { return children.size(); }
	public int getLineCount()        { return children.size(); }
	public int getCursorPos()        { return getCaret(); }
	public int getTotalLength()      { return getMaxLength(); }
	public Item[] getAllItems()      { return getItems(); }
	public Item[] getAllTracks()     { return getItems(); }
	public ItemList getTracks()      { return getChildren(); }

	public boolean hasSubgroups()
	{
		for (Item item : children)
			if (item instanceof Document2)
				return true;
		return false;
	}

//---------------------------------------------------------------------------

	private boolean activationFolder;
	private boolean aligned;
	private boolean alternate;
	private boolean attached;
	private boolean attachment;
	private Sequencer tree;
	private boolean autoShift;
	private String baseName;
	private boolean blocking;
	private boolean bound;
	private boolean bounded;
	private boolean collapsible;
	private String comment;
	private boolean continuous;
	private int currentPage;
	private int dataLength;
	private java.util.Date date;
	private boolean deleted;
	private boolean detached;
	private boolean eligibleForCap;
	private String errorMessage;
	private boolean extended;
	private boolean extraEntry;
	private Item extraItem;
	private boolean extraItemBoolean;
	private boolean finished;
	private EventList first;
	private boolean group;
	private int handle;
	private boolean inbox;
	private int index;
	private boolean indexed;
	private int[] indexes;
	private ItemList itemList;
	private String itemName;
	private String keyName;
	private EventList labelSet;
	private boolean linked;
	private boolean linkedDocument;
	private ItemList links;
	private boolean loaded;
	private int mark;
	private int maskCount;
	private Vector members;
	private int mode;
	private boolean nameAttribute;
	private boolean offsets;
	private boolean open;
	private int pageNumber;
	private boolean paged;
	private String parentName;
	private int pendingCount;
	private boolean pinnedBottom;
	private boolean pinnedTop;
	private Item primaryItem;
	private int priority;
	private boolean protectedFlag;
	private double rangeOffset;
	private ItemList rankOrder;
	private boolean rankSorted;
	private boolean readOnly;
	private Item reference;
	private boolean referenceBoolean;
	private boolean removable;
	private boolean reserved;
	private Item rootItem;
	private boolean sealed;
	private EventList second;
	private boolean secret;
	private boolean selected;
	private boolean sequence;
	private boolean shared;
	private int size;
	private Item3 skipPage;
	private boolean skipPageBoolean;
	private Vector sortItems;
	private int sortMode;
	private boolean specialFolder;
	private boolean standalone;
	private final State state = new State();
	private boolean stateBoolean;
	private int status;
	private boolean syncFolder;
	private Item target;
	private boolean tracked;
	private boolean translation;
	private boolean trash;
	private boolean unlocked;
	private boolean usable;
	private boolean warning;
	private boolean whole;
	private int wordCount;
	private boolean words;

	public void addGap()
	{
		appendChar('-');
		frequencyTable = null;
	}

	public void beginRestore()
	{
		beginUpdate();
	}

	public void collapse()
	{
		fireChanged(0);
	}

	public void commitEdits()
	{
		fireChanged(0);
	}

	public int countAt(int i)
	{
		return getValue(i);
	}

	public void endRestore()
	{
		endUpdate();
	}

	public void flushPending()
	{
		fireChanged(0);
	}

	public String formatPage(int i)
	{
		return String.valueOf(i + 1);
	}

	public void freezeChildren()
	{
		fireChanged(0);
	}

	public String getBaseName()
	{
		return baseName;
	}

	public int getCurrentPage()
	{
		return currentPage;
	}

	public int getDataLength()
	{
		return dataLength;
	}

	public java.util.Date getDate()
	{
		return date;
	}

	public int getDepth(int i)
	{
		return getDepth() + i;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	// A block is valid while it holds no error message
	@Override
	public boolean isValid()
	{
		return errorMessage == null;
	}

	public Item getExtraItem()
	{
		return extraItem;
	}

	public EventList getFirst()
	{
		return first;
	}

	public int getIndex()
	{
		return index;
	}

	public int[] getIndexes()
	{
		return indexes;
	}

	public ItemList getItemList()
	{
		return itemList;
	}

	public String getItemName()
	{
		return itemName;
	}

	public void setItemName(String name)
	{
		itemName = name;
	}

	// What a read document was saved as: its kind (the item type), file format and version
	private int format;

	public void setKind(byte kind)
	{
		typeValue = kind;
	}

	public void setFormat(int format)
	{
		this.format = format;
	}

	public int getFormat()
	{
		return format;
	}

	public String getKeyName()
	{
		return keyName;
	}

	public int getLeftValue(int i)
	{
		return getValue(Math.max(0, i - 1));
	}

	public ItemList getLinks()
	{
		return links;
	}

	public int getMark()
	{
		return mark;
	}

	public int getMaskCount()
	{
		return maskCount;
	}

	public int getMaskValue(int i)
	{
		return getValue(i);
	}

	public Vector getMembers()
	{
		return members;
	}

	public int getOffset(int i)
	{
		return offset + i;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	// The laid-out reads, as the read layout draws them and the name check goes over them
	public Vector getPages()
	{
		return new Vector<Item3>(java.util.Arrays.asList(getColumns()));
	}

	public String getParentName()
	{
		return parentName;
	}

	public int getPendingCount()
	{
		return pendingCount;
	}

	public Item getPrimaryItem()
	{
		return primaryItem;
	}

	public int getPriority()
	{
		return priority;
	}

	public double getRangeOffset()
	{
		return rangeOffset;
	}

	public ItemList getRankOrder()
	{
		return rankOrder;
	}

	public Item getReference()
	{
		return reference;
	}

	public int getRightValue(int i)
	{
		return getValue(i);
	}

	public Item getRootItem()
	{
		return rootItem;
	}

	public EventList getSecond()
	{
		return second;
	}

	// The read that the page view leaves out, when hasSkipPage().
	public Item3 getSkipPage()
	{
		return skipPage;
	}

	public Vector getSortItems()
	{
		return sortItems;
	}

	public int getSortMode()
	{
		return sortMode;
	}

	// Whether the document's frame was ready, as the undo edits save and restore it.
	public State getState()
	{
		return state;
	}

	public static class State
	{
		private boolean ready;

		public boolean isReady()
		{
			return ready;
		}

		public void setReady(boolean ready)
		{
			this.ready = ready;
		}
	}

	public int getStatus()
	{
		return status;
	}

	public int getTotalWidth()
	{
		return getTotalLength(); // the model width that the read layout's zoom measures against
	}

	public int getWordCount()
	{
		return wordCount;
	}

	public boolean hasAlternate()
	{
		return alternate;
	}

	public boolean hasAttachment()
	{
		return attachment;
	}

	/** The tree built from the document's sequences (SessionThread), or null. */
	public Sequencer getAttachment()
	{
		return tree;
	}

	public void setSequencer(Sequencer tree)
	{
		this.tree = tree;
		attachment = tree != null;
	}

	public boolean hasExtraEntry()
	{
		return extraEntry;
	}

	public boolean hasExtraItem()
	{
		return extraItemBoolean;
	}

	public boolean hasLinkedDocument()
	{
		return linkedDocument;
	}

	public boolean hasNameAttribute()
	{
		return nameAttribute;
	}

	public boolean hasOffsets()
	{
		return offsets;
	}

	public boolean hasReference()
	{
		return referenceBoolean;
	}

	public boolean hasSkipPage()
	{
		return skipPageBoolean;
	}

	public boolean hasState()
	{
		return stateBoolean;
	}

	public boolean hasTranslation()
	{
		return translation;
	}

	public boolean hasWarning()
	{
		return warning;
	}

	public boolean hasWords()
	{
		return words;
	}

	public boolean isActivationFolder()
	{
		return activationFolder;
	}

	public boolean isAligned()
	{
		return aligned;
	}

	public boolean isAttached()
	{
		return attached;
	}

	// The page views that show the document
	private final java.util.Vector<PageViewPanel> views = new java.util.Vector<PageViewPanel>();

	// One entry a residue: whether it is no nucleotide and the values recorded at it; built when first asked for
	private FrequencyTable frequencyTable;

	public FrequencyTable getFrequencyTable()
	{
		if (frequencyTable == null)
		{
			frequencyTable = new FrequencyTable(Math.max(1, getLength()));
			for (int i = 0; i < getLength(); i++)
				frequencyTable.addChar(charAt(i));
		}
		return frequencyTable;
	}

	public void setFrequencyTable(FrequencyTable table)
	{
		frequencyTable = table;
	}

	public void addView(PageViewPanel view)
	{
		if (!views.contains(view))
			views.add(view);
		attached = true;
		showing = true;
	}

	public void removeView(PageViewPanel view)
	{
		views.remove(view);
		attached = !views.isEmpty();
		showing = attached;
	}

	public boolean isAutoShift()
	{
		return autoShift;
	}

	public boolean isBlocking()
	{
		return blocking;
	}

	public boolean isBound()
	{
		return bound;
	}

	public boolean isBounded()
	{
		return bounded;
	}

	public boolean isCollapsible()
	{
		return collapsible;
	}

	// A document that holds tracks, not documents: the exports take it whole (a folder gives its documents)
	public boolean isContainer()
	{
		return !hasSubgroups();
	}

	public boolean isContinuous()
	{
		return continuous;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	public boolean isDetached()
	{
		return detached;
	}

	public boolean isEligibleForCap()
	{
		return eligibleForCap;
	}

	public boolean isExtended()
	{
		return extended;
	}

	public boolean isFinished()
	{
		return finished;
	}

	public boolean isGroup()
	{
		return group;
	}

	public boolean isInbox()
	{
		return inbox;
	}

	public boolean isIndexed()
	{
		return indexed;
	}

	public boolean isLinked()
	{
		return linked;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public boolean isMasked(int i)
	{
		return flagBits.get(i);
	}

	public boolean isOpen()
	{
		return open;
	}

	public boolean isPaged()
	{
		return paged;
	}

	public boolean isPinnedBottom()
	{
		return pinnedBottom;
	}

	public boolean isPinnedTop()
	{
		return pinnedTop;
	}

	public boolean isProtected()
	{
		return protectedFlag;
	}

	public boolean isRankSorted()
	{
		return rankSorted;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public boolean isRemovable()
	{
		return removable;
	}

	public boolean isReserved()
	{
		return reserved;
	}

	public boolean isSealed()
	{
		return sealed;
	}

	public boolean isSecret()
	{
		return secret;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public boolean isSequence()
	{
		return sequence;
	}

	public boolean isShared()
	{
		return shared;
	}

	public boolean isSpecialFolder()
	{
		return specialFolder;
	}

	public boolean isStandalone()
	{
		return standalone;
	}

	public boolean isSyncFolder()
	{
		return syncFolder;
	}

	public boolean isTracked()
	{
		return tracked;
	}

	public boolean isTrash()
	{
		return trash;
	}

	public boolean isUsable()
	{
		return usable;
	}

	public boolean isWhole()
	{
		return whole;
	}

	public String labelAt(int i)
	{
		return String.valueOf(getUngappedIndex(i) + 1);
	}

	public void moveTo(int i)
	{
		setCaret(i);
	}

	public void notifyChanged()
	{
		fireChanged(0);
	}

	public void prepareChildren()
	{
		fireChanged(0);
	}

	public void refreshChildren()
	{
		fireChanged(0);
	}

	public void reindex()
	{
		fireChanged(0);
	}

	public int reversePosition(int i)
	{
		return getLength() - 1 - i;
	}

	// The positions of the document's sequence, that the correction run goes over
	public int sequenceLength()
	{
		return getLength();
	}

	public void setComment(String s)
	{
		comment = s;
	}

	public void setHandle(int i)
	{
		handle = i;
	}

	public void setLabelSet(EventList a)
	{
		labelSet = a;
	}

	public void setLinks(ItemList a)
	{
		links = a;
	}

	public void setMark(int i)
	{
		mark = i;
	}

	public void setMode(int i)
	{
		mode = i;
	}

	public void setSize(int i)
	{
		size = i;
	}

	public void setSortMode(int i)
	{
		sortMode = i;
	}

	public void setStatus(int i)
	{
		status = i;
	}

	public void setTarget(Item a)
	{
		target = a;
	}

	public void setUnlocked(boolean on)
	{
		unlocked = on;
	}

	public void updateTracks()
	{
		fireChanged(0);
	}

	// The reads laid out in the document's columns.
	public Item3[] getColumns()
	{
		Vector<Item3> reads = new Vector<Item3>();
		for (Item item : getItems())
			if (item instanceof Item3)
				reads.add((Item3) item);
		return reads.toArray(new Item3[reads.size()]);
	}

	// The notes on the document and its reads.
	public int getNoteCount()
	{
		int count = getEvents().size();
		for (Item item : getItems())
			count += item.getEvents().size();
		return count;
	}
}
