package seq;

import java.util.BitSet;
import java.util.Vector;

// ---------------------------------------------------------------------------
//  Item
//
//	A sequence in a document: its residues, where it stands in the document
//	(offset), its selection and caret, marks and qualities, and its notes.
//	Changes are sent to its listeners through ListenerHub.
// ---------------------------------------------------------------------------

public class Item extends ListenerHub implements Comparable<Item>, Arrangeable
{
	private static ListenerHub[] hubs = new ListenerHub[0];
	private static Marker[] markerTable = new Marker[0];
	private static int nextId;

	private String name;
	private String key;
	private String text;
	private String description;
	private final int id = ++nextId;
	private StringBuilder residues = new StringBuilder();
	private byte[] qualities;
	private int[] peaks = new int[0];
	private int[] values = new int[0];
	private BitSet marks = new BitSet();
	BitSet flagBits = new BitSet();
	private BitSet edited = new BitSet();
	int offset;
	private int type;
	private int selectionStart = -1;
	private int selectionEnd = -1;
	private int caret;
	private int topIndex;
	private boolean reversed;
	private int anchor;
	private int flags;
	private int updateDepth;
	private int pendingChange;
	private boolean eventsEnabled = true;
	private EventList events = new EventList();
	Document2 folder;
	private CurveNode curves;

//---------------------------------------------------------------------------

	// A copy of the item, with its own residues, marks and notes, in no folder and with no listeners.
	@Override
	public Object clone()
	{
		Item copy = new Item();
		copy.name = name;
		copy.key = key;
		copy.text = text;
		copy.description = description;
		copy.residues = new StringBuilder(residues);
		copy.qualities = qualities == null ? null : qualities.clone();
		copy.curves = curves == null ? null : (CurveNode) curves.clone();
		copy.peaks = peaks.clone();
		copy.values = values.clone();
		copy.marks = (BitSet) marks.clone();
		copy.flagBits = (BitSet) flagBits.clone();
		copy.edited = (BitSet) edited.clone();
		copy.offset = offset;
		copy.type = type;
		copy.reversed = reversed;
		copy.flags = flags;
		copy.events = events.copy();
		return copy;
	}

	public Item()
	{
	}

	public Item(int capacity)
	{
		residues = new StringBuilder(capacity);
	}

	public Item(int capacity, int type)
	{
		this(capacity);
		this.type = type;
	}

	public Item(String name, String residues)
	{
		this.name = name;
		this.residues = new StringBuilder(residues);
	}

//---------------------------------------------------------------------------
//  Opaque flags: constant in the running program

	public static ListenerHub[] listenerHubs()
	{
		return hubs;
	}

	public static ListenerHub[] getHubs()
	{
		return hubs;
	}

	public static ListenerHub[] getFlags()
	{
		return hubs;
	}

	public static Marker[] markers()
	{
		return markerTable;
	}

//---------------------------------------------------------------------------
//  Name and place

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
		fireChanged(1);
	}

	public String getDisplayName()
	{
		if (folder == null || folder.getName() == null)
			return name;
		return folder.getName() + "/" + name;
	}

	public String getTitle()
	{
		return name;
	}

	public String getLabel()
	{
		return name;
	}

	public String getNameText()
	{
		return name;
	}

	public String getKey()
	{
		return key;
	}

	public void setId(String key)
	{
		this.key = key;
	}

	public int getId()
	{
		return id;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
		fireChanged(2);
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String rebuildDescription()
	{
		description = name + " " + getUngappedLength();
		return description;
	}

	public Document2 getFolder()
	{
		return folder;
	}

	public Document2 getDocument()
	{
		return folder;
	}

	// Where the item stands in its document: a read's place in its contig, as the assembly saves and reads it back
	public int getDepth()
	{
		return offset;
	}

	// How deeply the item is nested in folders
	public int getNesting()
	{
		return folder == null ? 0 : folder.getNesting() + 1;
	}

	public int compareTo(Item other)
	{
		return String.valueOf(name).compareTo(String.valueOf(other.name));
	}

//---------------------------------------------------------------------------
//  Residues: index arithmetic

	public int getLength()
	{
		return residues.length();
	}

	public int length()
	{
		return getLength();
	}

	public int size()
	{
		return getLength();
	}

	public int getSize()
	{
		return getLength();
	}

	public int getTextLength()
	{
		return getLength();
	}

	public char charAt(int i)
	{
		return residues.charAt(i);
	}

	public char getBase(int i)
	{
		return charAt(i);
	}

	public char baseAt(int i)
	{
		return charAt(i);
	}

	public char letterAt(int i)
	{
		return charAt(i);
	}

	// the base's quality, as the status line shows it
	public byte getByteAt(int i)
	{
		return getQuality(i);
	}

	public byte codeAt(int i)
	{
		return (byte) Character.toUpperCase(charAt(i));
	}

	public String getBases()
	{
		return residues.toString();
	}

	public String getSequence()
	{
		return getBases();
	}

	public String getResidues()
	{
		return getBases();
	}

	public String getAlignment()
	{
		return getBases();
	}

	public String getSymbols()
	{
		return getBases();
	}

	public String getRawText()
	{
		return getBases();
	}

	public String getContent()
	{
		return getBases();
	}

	public char[] getChars()
	{
		char[] chars = new char[residues.length()];
		residues.getChars(0, chars.length, chars, 0);
		return chars;
	}

	public byte[] getBytes()
	{
		return getBases().getBytes();
	}

	public byte[] getSequenceBytes()
	{
		return getBytes();
	}

	public boolean isGap(int i)
	{
		if (i < 0 || i >= getLength())
			return false;
		char c = charAt(i);
		return c == '-' || c == '.';
	}

	public boolean isLetter(int i)
	{
		return i >= 0 && i < getLength() && Character.isLetter(charAt(i));
	}

	public boolean isLowerCase(int i)
	{
		return Character.isLowerCase(charAt(i));
	}

	public boolean isBeginning()
	{
		return caret == 0;
	}

	public int getGapCount()
	{
		int gaps = 0;
		for (int i = 0; i < getLength(); i++)
			if (isGap(i))
				gaps++;
		return gaps;
	}

	public int getUngappedLength()
	{
		return getLength() - getGapCount();
	}

	// First and last index that holds a residue, -1 when there is none
	public int getFirstIndex()
	{
		for (int i = 0; i < getLength(); i++)
			if (!isGap(i))
				return i;
		return -1;
	}

	public int getLastIndex()
	{
		for (int i = getLength() - 1; i >= 0; i--)
			if (!isGap(i))
				return i;
		return -1;
	}

	// The document position of the last selected index: a search from the current place goes on after it
	public int lastIndex()
	{
		return offsetOf(selectionEnd);
	}

	public int getLeadingGap()
	{
		return Math.max(0, getFirstIndex());
	}

	// The number of residues before the index
	public int getUngappedIndex(int index)
	{
		int count = 0;
		for (int i = 0; i < index && i < getLength(); i++)
			if (!isGap(i))
				count++;
		return count;
	}

	public int toIndex(int position)
	{
		return getUngappedIndex(position);
	}

	// The index of the residue with the given ungapped number
	public int toPosition(int residue)
	{
		int count = 0;
		for (int i = 0; i < getLength(); i++)
			if (!isGap(i) && count++ == residue)
				return i;
		return getLength();
	}

	public int mapPosition(int residue)
	{
		return toPosition(residue);
	}

	// Where the item's first index stands in its document
	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
		fireChanged(4);
	}

	public int getStart()
	{
		return offset;
	}

	public void setStart(int start)
	{
		setOffset(start);
	}

	public int getEnd()
	{
		return offset + getLength() - 1;
	}

	public int getLineOffset()
	{
		return offset;
	}

	// A line of the document as a line of this item
	public int adjustLine(int lineNo)
	{
		return lineNo - offset;
	}

	public int offsetOf(int index)
	{
		return index + offset;
	}

	// The base whose trace peak is nearest to the trace position
	public int indexAt(int position)
	{
		if (peaks.length == 0)
			return position - offset;
		int i = 0;
		while (i + 1 < peaks.length && peaks[i + 1] - position <= position - peaks[i])
			i++;
		return i;
	}

	public boolean isOutOfRange(int index)
	{
		return index < 0 || index >= getLength();
	}

	public int indexOf(String pattern)
	{
		return residues.indexOf(pattern);
	}

//---------------------------------------------------------------------------
//  Editing the residues

	public void clear()
	{
		residues.setLength(0);
		marks.clear();
		edited.clear();
		fireChanged(3);
	}

	public void setChar(int i, char c)
	{
		if (i >= residues.length())
			residues.setLength(i + 1);
		residues.setCharAt(i, c);
		edited.set(i);
		fireChanged(3);
	}

	public void setCharAt(int i, char c)
	{
		setChar(i, c);
	}

	public void appendChar(char c)
	{
		setChar(residues.length(), c);
	}

	public void insertText(int at, String s)
	{
		residues.insert(at, s);
		fireChanged(3);
	}

	public void insertGap(int at)
	{
		insertText(at, "-");
	}

	public void removeAt(int i)
	{
		residues.deleteCharAt(i);
		fireChanged(3);
	}

	// Deletes from first to last, both included
	public void deleteRange(int first, int last)
	{
		if (last < first)
			return;
		residues.delete(first, last + 1);
		if (hasSelection())
			clearSelection();
		fireChanged(3);
	}

	public void removeRange(int first, int last)
	{
		deleteRange(first, last);
	}

	public void removeGaps()
	{
		for (int i = getLength() - 1; i >= 0; i--)
			if (isGap(i))
				residues.deleteCharAt(i);
		fireChanged(3);
	}

	public boolean isEdited(int i)
	{
		return edited.get(i);
	}

	public void setEdited(int i, boolean on)
	{
		edited.set(i, on);
	}

	// The samples of the trace behind a read (none without one): the correction run builds base calls for a traced read
	public int getEditCount()
	{
		return curves == null ? 0 : getScanCount();
	}

	public void clearEdits()
	{
		edited.clear();
	}

	public void resetEdits()
	{
		edited.clear();
	}

//---------------------------------------------------------------------------
//  Marks and flags

	public boolean isMarked(int i)
	{
		return marks.get(i);
	}

	public boolean isMarkedAt(int i)
	{
		return isMarked(i);
	}

	public void mark(int i)
	{
		marks.set(i);
	}

	public void clearMarks()
	{
		marks.clear();
	}

	public int countFlagged()
	{
		return flagBits.cardinality();
	}

	public boolean isSet(int i)
	{
		return flagBits.get(i);
	}

	public void setFlag(int i, boolean on)
	{
		flagBits.set(i, on);
	}

	public void setFlagged(int i, boolean on)
	{
		setFlag(i, on);
	}

	public void setFlag(int mask)
	{
		flags |= mask;
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public boolean hasFlag(int mask)
	{
		return (flags & mask) == mask;
	}

	// The item's flags among the given ones
	public int getKeyFlags(int mask)
	{
		return flags & mask;
	}

//---------------------------------------------------------------------------
//  Qualities and trace peaks

	public boolean hasQualities()
	{
		return qualities != null;
	}

	public byte getQuality(int i)
	{
		return qualities == null ? 0 : qualities[i];
	}

	public byte qualityAt(int i)
	{
		return getQuality(i);
	}

	public void setQualities(byte[] qualities)
	{
		this.qualities = qualities;
	}

	// How many residues reach the quality
	public int countQuality(int min)
	{
		int count = 0;
		for (int i = 0; i < getLength(); i++)
			if (getQuality(i) >= min)
				count++;
		return count;
	}

	public void setPeaks(int[] peaks)
	{
		this.peaks = peaks;
	}

	public int getPeak(int i)
	{
		return peaks[i];
	}

	public int getPeakCount()
	{
		return peaks.length;
	}

	public int peakPosition(int i)
	{
		return getPeak(i);
	}

	public int getScanPosition(int i)
	{
		return getPeak(i);
	}

	public int getScanCount()
	{
		return curves != null ? curves.getCount() : peaks.length;
	}

	public int getTraceLength()
	{
		return peaks.length == 0 ? 0 : peaks[peaks.length - 1] + 1;
	}

	public int traceLength()
	{
		return getScanCount();
	}

	public int getValue(int i)
	{
		return values[i];
	}

	public int valueAt(int i)
	{
		return getValue(i);
	}

	public void setValues(int[] values)
	{
		this.values = values;
	}

//---------------------------------------------------------------------------
//  Selection and caret

	public int getSelectionStart()
	{
		return selectionStart;
	}

	public int getSelectionEnd()
	{
		return selectionEnd;
	}

	public int getSelectStart()
	{
		return selectionStart;
	}

	public int getSelectEnd()
	{
		return selectionEnd;
	}

	public int getRegionStart()
	{
		return selectionStart;
	}

	public int getRegionEnd()
	{
		return selectionEnd;
	}

	public void setSelectionStart(int start)
	{
		selectionStart = start;
	}

	public void setSelectionEnd(int end)
	{
		selectionEnd = end;
	}

	public boolean hasSelection()
	{
		return selectionStart >= 0 && selectionEnd >= selectionStart;
	}

	public boolean hasRange()
	{
		return hasSelection() && selectionEnd > selectionStart;
	}

	public int[] getSelection()
	{
		return hasSelection() ? new int[] { selectionStart, selectionEnd } : null;
	}

	public int[] getSelectedIndices()
	{
		if (!hasSelection())
			return new int[0];
		int[] indices = new int[selectionEnd - selectionStart + 1];
		for (int i = 0; i < indices.length; i++)
			indices[i] = selectionStart + i;
		return indices;
	}

	public int[] getSelectedIndexes()
	{
		return getSelectedIndices();
	}

	public int[] getIndices()
	{
		return getSelectedIndices();
	}

	public boolean isSelected(int i)
	{
		return hasSelection() && i >= selectionStart && i <= selectionEnd;
	}

	// Selects from first to last; forward puts the caret at the end
	public void setSelection(int first, int last, boolean forward)
	{
		selectionStart = Math.min(first, last);
		selectionEnd = Math.max(first, last);
		caret = forward ? selectionEnd : selectionStart;
		anchor = forward ? selectionStart : selectionEnd;
		fireChanged(16);
	}

	public void setSelection(int first, int last)
	{
		setSelection(first, last, true);
	}

	public void select(int first, int last)
	{
		setSelection(first, last, true);
	}

	public void select(int first, int last, boolean forward)
	{
		setSelection(first, last, forward);
	}

	public void selectRange(int first, int last)
	{
		setSelection(first, last, true);
	}

	public void selectRange(int first, int last, boolean forward)
	{
		setSelection(first, last, forward);
	}

	public void setRange(int first, int last)
	{
		setSelection(first, last, true);
	}

	public void setRange(int first, int last, boolean forward)
	{
		setSelection(first, last, forward);
	}

	public void clearSelection()
	{
		selectionStart = -1;
		selectionEnd = -1;
		fireChanged(16);
	}

	public void collapseSelection(int at)
	{
		setSelection(at, at, true);
	}

	public int getCaret()
	{
		return caret;
	}

	public int getCaretPosition()
	{
		return caret;
	}

	public int getCursor()
	{
		return caret;
	}

	public int getCursorPosition()
	{
		return caret;
	}

	public int getPosition()
	{
		return caret;
	}

	public void setCaret(int at)
	{
		caret = at;
		anchor = at;
	}

	public void setCaret(int at, int anchorAt)
	{
		caret = at;
		anchor = anchorAt;
	}

	public void setPosition(int at)
	{
		setCaret(at);
	}

	public int getAnchor()
	{
		return anchor;
	}

	public int getAnchorPosition()
	{
		return anchor;
	}

	public int getAnchorOffset()
	{
		return anchor;
	}

	public void setAnchorPosition(int at)
	{
		anchor = at;
	}

	// Moves the selection by the given amount within the residues
	public void shiftRange(int first, int last)
	{
		setSelection(first, last, true);
	}

//---------------------------------------------------------------------------
//  Notes

	public EventList getEvents()
	{
		return events;
	}

	public EventList events()
	{
		return events;
	}

	public EventList getEventList()
	{
		return events;
	}

	public EventList getTasks()
	{
		return events;
	}

	public void setEvents(EventList events)
	{
		this.events = events;
		events.applyAll(this);
		fireChanged(32);
	}

	public void replaceItems(EventList events)
	{
		setEvents(events);
	}

	public int getTaskCount()
	{
		return events.size();
	}

//---------------------------------------------------------------------------
//  Change notification: changes inside an update are sent once at its end

	public void setEventsEnabled(boolean on)
	{
		eventsEnabled = on;
	}

	public void setNotifying(boolean on)
	{
		setEventsEnabled(on);
	}

	public void beginUpdate()
	{
		updateDepth++;
	}

	public void endUpdate()
	{
		if (updateDepth > 0 && --updateDepth == 0 && pendingChange != 0)
		{
			int kind = pendingChange;
			pendingChange = 0;
			fireChanged(kind);
		}
	}

	public void beginEdit()
	{
		beginUpdate();
	}

	public void endEdit()
	{
		endUpdate();
	}

	public void prepareEdit()
	{
		beginUpdate();
	}

	public void commit()
	{
		endUpdate();
	}

	public void finish()
	{
		endUpdate();
	}

	public boolean hasPending()
	{
		return pendingChange != 0;
	}

	public void finishPending()
	{
		updateDepth = Math.min(updateDepth, 1);
		endUpdate();
	}

	public void fireChanged(int kind)
	{
		if (kind == 3)
			labelSet = null; // the residues changed: their labels are built again
		fireEvent(new Event(this, kind));
	}

	public void fireChange(int kind)
	{
		fireChanged(kind);
	}

	public void notifyChange(int kind)
	{
		fireChanged(kind);
	}

	public void fireEvent(int kind, int[] indices)
	{
		fireEvent(new Event(kind, indices));
	}

	public void fireEvent(Event event)
	{
		if (updateDepth > 0)
		{
			pendingChange = event.kind == 0 || pendingChange == 3 ? pendingChange : event.kind;
			return;
		}
		if (!eventsEnabled)
			return;
		markBusy();
		scheduleNotify(event);
	}

	public void postEvent(Event event)
	{
		fireEvent(event);
	}

	public int getKind()
	{
		return type;
	}

	public void apply(Event event)
	{
		fireEvent(event);
	}

	public void applyEvent(Event event)
	{
		fireEvent(event);
	}

	public void moveTo(int at, Object anchorOwner)
	{
		setCaret(at);
	}

	public void reset(boolean keepSelection)
	{
		if (!keepSelection)
			clearSelection();
		clearEdits();
	}

	public void setSelected(int i, boolean on)
	{
		if (on)
			select(i, i);
		else if (isSelected(i))
			clearSelection();
	}

	public void setGlyph(int i, char c)
	{
		setChar(i, c);
	}

	public void resetRange(int first, int last)
	{
		edited.clear(first, last + 1);
	}

	public void setValue(int i, int value)
	{
		if (i >= values.length)
			values = java.util.Arrays.copyOf(values, i + 1);
		values[i] = value;
	}

	public void setWeight(int i, short weight)
	{
		setValue(i, weight);
	}

	// A record's quality at the position (TextBuilder)
	public void setMark(int i, short symbol)
	{
		if (qualities == null || i >= qualities.length)
			qualities = java.util.Arrays.copyOf(qualities == null ? new byte[0] : qualities, i + 1);
		qualities[i] = (byte) symbol;
		mark(i);
	}

	// Reverses the residues, complementing them when asked
	public void reverse(boolean complement)
	{
		residues.reverse();
		if (complement)
			for (int i = 0; i < residues.length(); i++)
				residues.setCharAt(i, complementOf(residues.charAt(i)));
		reversed = !reversed;
		labelSet = null;
		fireChanged(8);
	}

	private static char complementOf(char c)
	{
		switch (c)
		{
			case 'A': return 'T';
			case 'T': return 'A';
			case 'C': return 'G';
			case 'G': return 'C';
			case 'a': return 't';
			case 't': return 'a';
			case 'c': return 'g';
			case 'g': return 'c';
			default:  return c;
		}
	}

	// Moves the caret to a position of the document
	public void moveCaret(int position)
	{
		setCaret(position - offset);
	}

	public void scrollTo(int position)
	{
		topIndex = Math.max(0, position - offset);
		fireChanged(16);
	}

	public void selectIndex(int index)
	{
		select(index, index);
	}

	public void setAnchor(int position)
	{
		anchor = position - offset;
	}

	// The item's index at a document position
	public int toOffset(int index)
	{
		return index - offset;
	}

	public byte levelFor(int index)
	{
		return codeAt(index);
	}

	public int getTopIndex()
	{
		return topIndex;
	}

	public void setTopIndex(int index)
	{
		topIndex = index;
	}

//---------------------------------------------------------------------------
//  Bounds, as the views and callers read them

	public int getMinIndex()      { return getFirstIndex(); }
	public int getMaxIndex()      { return getLastIndex(); }
	public int getStartIndex()    { return getFirstIndex(); }
	public int getEndIndex()      { return getLastIndex(); }
	public int getLowerBound()    { return getFirstIndex(); }
	public int getUpperBound()    { return getLastIndex(); }
	public int getClipStart()     { return getFirstIndex(); }
	public int getClipEnd()       { return getLastIndex(); }
	public int getMinPos()        { return offsetOf(getFirstIndex()); }
	public int getMaxPos()        { return offsetOf(getLastIndex()); }
	public int getMinPosition()   { return getMinPos(); }
	public int getMaxPosition()   { return getMaxPos(); }
	public int getFirstOffset()   { return getMinPos(); }
	public int getLastOffset()    { return getMaxPos(); }
	public int getStartPos()      { return getStart(); }
	public int getEndPos()        { return getEnd(); }
	public int getStartPosition() { return getStart(); }
	public int getEndPosition()   { return getEnd(); }
	public int getStartOffset()   { return getStart(); }
	public int getEndOffset()     { return getEnd(); }
	public int getSelectedIndex() { return caret; }
	public int getEntryCount()    { return getUngappedLength(); }
	public int getTotalCount()    { return getLength(); }
	public int getSpan()          { return getUngappedLength(); }
	public int getSpanLength()    { return getUngappedLength(); }
	public int span()             { return getOffset(); }
	public int spanLength()       { return getUngappedLength(); }
	public int startPos()         { return getStart(); }
	public boolean hasSpan()      { return getUngappedLength() > 0; }
	public boolean isBlank()      { return getUngappedLength() == 0; }
	public boolean hasValues()    { return values.length > 0; }

	// The selection when there is one, else the residues
	public int getLimitStart()
	{
		return hasSelection() ? selectionStart : getFirstIndex();
	}

	public int getLimitEnd()
	{
		return hasSelection() ? selectionEnd : getLastIndex();
	}

	public int getLeftPad()
	{
		return getLeadingGap();
	}

	public int getRightPad()
	{
		return getLastIndex() < 0 ? 0 : getLength() - 1 - getLastIndex();
	}

	public int getPadding()
	{
		return getLeftPad() + getRightPad();
	}

	// The read has no trace base to call at i (no trace behind it): the correction run takes it as a gap there
	public boolean isCovered(int i)
	{
		return getEditCount() <= 0;
	}

	public boolean isReversed()  { return reversed; }
	public boolean isReverse()   { return reversed; }
	public boolean isFlipped()   { return reversed; }
	public boolean isForward()   { return !reversed; }

	// Turns the residues around (complemented when on): twice gives them back (Aligner2)
	public void setReversed(boolean on)
	{
		reverse(on);
	}

	public void setFlipped(boolean on)
	{
		reversed = on;
	}

	public boolean isModified()   { return !edited.isEmpty(); }
	public boolean isDirty()      { return isModified(); }
	public boolean isUnmodified() { return !isModified(); }

//---------------------------------------------------------------------------

	private boolean active = true;
	private int age;
	private String altSymbols;
	private boolean attributesBoolean;
	private int baseOffset;
	private int baseRank;
	private int bonus;
	private int[] bounds;
	private boolean collapsed;
	private byte color;
	private boolean complete;
	private ItemList contents;
	private boolean contig;
	private boolean copied;
	private int count;
	private int counter;
	private java.util.Date created = new java.util.Date();
	private int currentIndex;
	private boolean descriptor;
	private int editMode = 1;
	private boolean editable = !(this instanceof Document2); // a read's bases; nothing marks a document editable
	private boolean enabled = true;
	private int end;
	private boolean execFlag;
	private boolean exportable;
	private boolean exported;
	private boolean extraFlag;
	private boolean fixedLength;
	private boolean flagged;
	private int from;
	private int guide;
	private int height;
	private boolean hidden;
	private Item[] items;
	private int keyId;
	private boolean keys;
	private boolean leading;
	private boolean leaf;
	private int level;
	private int lineCount;
	private int location;
	private byte locationByte;
	private boolean locked;
	private boolean marked;
	private int maxLength;
	private int mode;
	private java.util.Date modified = created;
	private boolean mutable;
	private boolean needsRefresh;
	private int nodeCount;
	private int[] offsetTable;
	private int offsetY;
	private byte[] original;
	private int pageOffset;
	private boolean pending;
	private boolean pinned;
	private boolean playing;
	private int pos;
	private int[] positions;
	private boolean preferred;
	private int prefixSymbols;
	private boolean processed;
	private int[] rawOffsetTable;
	private byte[] rawValueBytes;
	private boolean readFlag;
	private boolean ready;
	private byte[] replacement;
	private boolean revoked;
	private double score;
	private int segmentCount;
	private int shift;
	private int spacing;
	private boolean starred;
	private String statusText;
	private boolean textEditable;
	private String textValue;
	private boolean thresholds;
	private int to;
	private int top;
	private int trimEnd;
	int typeValue;
	private boolean unrestricted;
	private boolean valid;
	private int valueCount;
	private int version;
	private boolean visible;
	private int weight;
	private int width;
	private boolean writeFlag;

	public void addBreak()
	{
		appendChar('\n');
	}

	public void applyCurrent()
	{
		fireChanged(0);
	}

	public void clearCache()
	{
		clearSelection();
	}

	public void clearState()
	{
		clearSelection();
	}

	public void close()
	{
		clearListeners();
	}

	public int columnCount()
	{
		return length();
	}

	public void commitChanges()
	{
		fireChanged(0);
	}

	public String describePosition(int i)
	{
		return String.valueOf(getUngappedIndex(i) + 1);
	}

	public String displayPosition(int i)
	{
		return String.valueOf(getUngappedIndex(i) + 1);
	}

	public void dispose()
	{
		clearListeners();
	}

	public int findClipStart(int i)
	{
		for (int k = 0; k < getLength(); k++) if (getQuality(k) >= i) return k; return getLength();
	}

	public void finishLine()
	{
		endUpdate();
	}

	public void flush()
	{
		fireChanged(0);
	}

	public int getAge()
	{
		return age;
	}

	public String getAltSymbols()
	{
		return altSymbols;
	}

	public int getAttribute(int i)
	{
		return getValue(i);
	}

	public EventList getAttributes()
	{
		return events;
	}

	public int getBaseOffset()
	{
		return baseOffset;
	}

	public int getBaseRank()
	{
		return baseRank;
	}

	public int getBonus()
	{
		return bonus;
	}

	public int[] getBounds()
	{
		return bounds;
	}

	public EventList getChildEvents()
	{
		return events;
	}

	public int getColumnCount()
	{
		return length();
	}

	public ItemList getContents()
	{
		return contents;
	}

	// The number of residues (columns): the axis length that the map, the status bar and the searches read
	public int getCount()
	{
		return getLength();
	}

	public java.util.Date getCreated()
	{
		return created;
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public int getEditMode()
	{
		return editMode;
	}

	public int getGroupIndex(int i)
	{
		return getUngappedIndex(i);
	}

	public int getHeight()
	{
		return height;
	}

	public Item[] getItems()
	{
		return items;
	}

	public int getKeyId()
	{
		return keyId;
	}

	public byte[] getLabelBytes()
	{
		return String.valueOf(getKey()).getBytes();
	}

	public int getLevel()
	{
		return level;
	}

	public int getLevelAt(int i)
	{
		return getValue(i);
	}

	public int getLocation()
	{
		return location;
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	public int getMode()
	{
		return mode;
	}

	public java.util.Date getModified()
	{
		return modified;
	}

	public byte[] getNameBytes()
	{
		return String.valueOf(getName()).getBytes();
	}

	public int getNodeCount()
	{
		return nodeCount;
	}

	public int[] getOffsetTable()
	{
		return offsetTable;
	}

	public int getOffsetX()
	{
		return offset;
	}

	public int getOffsetY()
	{
		return offsetY;
	}

	// the bytes as read; unset, the item's own bytes
	public byte[] getOriginal()
	{
		return original != null ? original : getBytes();
	}

	public int getPage()
	{
		return getLength();
	}

	// Its pages are its positions, as the page labels and the print settings number them
	public int getPageCount()
	{
		return getLength();
	}

	public int getPageOffset()
	{
		return pageOffset;
	}

	public int getPos()
	{
		return pos;
	}

	public int[] getPositions()
	{
		return positions;
	}

	public int[] getRawOffsetTable()
	{
		return rawOffsetTable;
	}

	public byte[] getRawValueBytes()
	{
		return rawValueBytes;
	}

	// the bases of the aligned bytes, gaps left out, unless set apart
	public byte[] getReplacement()
	{
		return replacement != null ? replacement : DnaUtils.removeGaps(getOriginal());
	}

	public double getScore()
	{
		return score;
	}

	public int getSegmentCount()
	{
		return segmentCount;
	}

	// the selection's last and first positions
	public int getSelectedColumn()
	{
		return selectionEnd;
	}

	public int getSelectedRow()
	{
		return selectionStart;
	}

	public int getShift()
	{
		return shift;
	}

	public int getSpacing()
	{
		return spacing;
	}

	public String getStatusText()
	{
		return statusText;
	}

	public int getThreshold(int i)
	{
		return getValue(i);
	}

	// the end of the kept data; unset, nothing is trimmed
	public int getTrimEnd()
	{
		return trimEnd != 0 ? trimEnd : getStart() + (original != null ? original.length : getLength());
	}

	public int getType()
	{
		return typeValue;
	}

	public byte[] getValueBytes()
	{
		return qualities;
	}

	public int getValueCount()
	{
		return valueCount;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public int getWeight()
	{
		return weight;
	}

	public int getWidth()
	{
		return width;
	}

	public int guessMark(int i)
	{
		return isMarked(i) ? i : -1;
	}

	public boolean hasAttributes()
	{
		return attributesBoolean;
	}

	public boolean hasDescriptor()
	{
		return descriptor;
	}

	public boolean hasExecFlag()
	{
		return execFlag;
	}

	public boolean hasExtraFlag()
	{
		return extraFlag;
	}

	public boolean hasKeys()
	{
		return keys;
	}

	public boolean hasReadFlag()
	{
		return readFlag;
	}

	public boolean hasThresholds()
	{
		return thresholds;
	}

	public boolean hasWriteFlag()
	{
		return writeFlag;
	}

	public boolean isActive()
	{
		return active;
	}

	// A flagged read's caption prints red, as in the layout print and the status label
	public boolean isAlert()
	{
		return flagged;
	}

	public boolean isAnchor(int i)
	{
		return flagBits.get(i);
	}

	public boolean isAvailable()
	{
		return curves != null;
	}

	public boolean isBlocked(int i)
	{
		return flagBits.get(i);
	}

	public boolean isComplete()
	{
		return complete;
	}

	public boolean isContig()
	{
		return contig;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public boolean isExportable()
	{
		return exportable;
	}

	public boolean isFixedLength()
	{
		return fixedLength;
	}

	public boolean isFlagged()
	{
		return flagged;
	}

	public void setFlag(boolean flagged)
	{
		this.flagged = flagged;
	}

	// Guard table read by RowSnapshotList: always present in the running program
	static ItemDefault[] getDefaults()
	{
		return new ItemDefault[0];
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public boolean isInGroup(int i)
	{
		return flagBits.get(i);
	}

	public boolean isLeading()
	{
		return leading;
	}

	public boolean isLeaf()
	{
		return leaf;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public boolean isMarked()
	{
		return marked;
	}

	public boolean isMutable()
	{
		return mutable;
	}

	public boolean isPending()
	{
		return pending;
	}

	public boolean isPinned()
	{
		return pinned;
	}

	public boolean isPlaying()
	{
		return playing;
	}

	public boolean isPreferred()
	{
		return preferred;
	}

	public boolean isReady()
	{
		return ready;
	}

	public boolean isRevoked()
	{
		return revoked;
	}

	// A read with bases gets a span in the correction run (the GC scan's same loop asks hasSpan)
	public boolean isSelectable()
	{
		return hasSpan();
	}

	public boolean isStarred()
	{
		return starred;
	}

	public boolean isTextEditable()
	{
		return textEditable;
	}

	public boolean isUnrestricted()
	{
		return unrestricted;
	}

	public boolean isValid()
	{
		return valid;
	}

	public boolean isValueSet(int i)
	{
		return flagBits.get(i);
	}

	public boolean isVisible()
	{
		return visible;
	}

	public int lineCount()
	{
		return lineCount;
	}

	public boolean needsRefresh()
	{
		return needsRefresh;
	}

	public void normalize()
	{
		fireChanged(0);
	}

	public int offsetAt(int i)
	{
		return offsetOf(i);
	}

	public int positionAt(int i)
	{
		return getPeak(i);
	}

	// The base's trace peak (as indexAt reads it), else its numbered position
	public int positionOf(int i)
	{
		return i >= 0 && i < peaks.length ? peaks[i] : offsetOf(i);
	}

	public int prefixSymbols()
	{
		return prefixSymbols;
	}

	public void prepareForExport()
	{
		fireChanged(0);
	}

	public void refresh()
	{
		fireChanged(0);
	}

	public void release()
	{
		clearListeners();
	}

	public void reset()
	{
		clearSelection();
	}

	public void resetTrailer()
	{
		clearSelection();
	}

	public int scoreBonus(int i)
	{
		return countQuality(i);
	}

	public int sectionOf(int i)
	{
		return getUngappedIndex(i);
	}

	public void setCollapsed(boolean on)
	{
		collapsed = on;
	}

	public void setColor(byte a)
	{
		color = a;
	}

	public void setCopied(boolean on)
	{
		copied = on;
	}

	public void setCount(int i)
	{
		count = i;
	}

	public void setCounter(int i)
	{
		counter = i;
	}

	public void setDepth(int i)
	{
		setOffset(i);
	}

	public void setEnabled(boolean on)
	{
		enabled = on;
	}

	// Whether this read takes part in base calling and the page views (ListenerHub's static isEnabled() is a guard)
	public boolean isItemEnabled()
	{
		return enabled;
	}

	public void setEnd(int i)
	{
		end = i;
	}

	public void setExported(boolean on)
	{
		exported = on;
	}

	public void setExtraFlag(boolean on)
	{
		extraFlag = on;
	}

	public void setFrom(int i)
	{
		from = i;
	}

	public void setGuide(int i)
	{
		guide = i;
	}

	public void setHeight(int i)
	{
		height = i;
	}

	public void setIndex(int i)
	{
		offsetY = i; // the first index that IndexShiftEdit reads back as getOffsetY
	}

	public void setLevel(int i)
	{
		level = i;
	}

	public void setLocation(byte a)
	{
		location = a;
	}

	public void setLocked(boolean on)
	{
		locked = on;
	}

	public void setMarked(boolean on)
	{
		marked = on;
	}

	public void setModified(java.util.Date date)
	{
		modified = date;
	}

	public void setOffsetX(int i)
	{
		setOffset(i); // where the read stands: undo of a trim or a deletion puts it back
	}

	public void setOffsetY(int i)
	{
		offsetY = i;
	}

	public void setProcessed(boolean on)
	{
		processed = on;
	}

	// Tells the listeners of a change of the given kind (as fireChanged: 16 after a feature edit)
	public void setState(int i)
	{
		fireChanged(i);
	}

	public void setTo(int i)
	{
		to = i;
	}

	public void setTop(int i)
	{
		top = i;
	}

	public void setWidth(int i)
	{
		width = i;
	}

	public void shiftTo(int i)
	{
		setOffset(i);
	}

	public int snapToGrid(int i)
	{
		return Math.max(0, Math.min(peaks.length == 0 ? i : indexAt(i), getLength() - 1));
	}

	public int snapValue(int i)
	{
		return Math.max(0, Math.min(i, getLength() - 1));
	}

	// how far into its document the item starts: a document position less this is a position of the item
	public int step()
	{
		return offset;
	}

	public void stop()
	{
		clearListeners();
	}

	public String text()
	{
		return textValue;
	}

	public void update()
	{
		fireChanged(0);
	}

//---------------------------------------------------------------------------
//  Pages: an item printed as pages, numbered from its first page number

	private int firstPageNumber = 1;

	// The printed number of the page at the index
	public int getPageNumber(int pageIndex)
	{
		return firstPageNumber + pageIndex;
	}

	// The page index of a printed number counted from 0 (the inverse of getPageNumber less one)
	public int pageAt(int number)
	{
		return number + 1 - firstPageNumber;
	}

	public int getFirstSelected()
	{
		return selectionStart;
	}

	public int getLastSelected()
	{
		return selectionEnd;
	}

//---------------------------------------------------------------------------
//  Display labels, one a residue; built from the residues when first asked for

	private LabelSet labelSet;

	public LabelSet getLabelSet()
	{
		if (labelSet == null)
		{
			labelSet = new LabelSet();
			for (int i = 0; i < getLength(); i++)
				if (isGap(i))
					labelSet.addGap();
				else
					labelSet.addChar(charAt(i));
		}
		return labelSet;
	}

	// The labels carry the characters (a record's bases, an undone edit's text): the residues follow them
	public void setLabelSet(LabelSet labels)
	{
		labelSet = labels;
		if (labels != null)
		{
			residues.setLength(0);
			for (int i = 0; i < labels.size(); i++)
				residues.append(labels.getLabel(i).getGlyph());
		}
		fireChanged(16);
	}

	public void insertLabelSet(LabelSet labels, int at)
	{
		LabelSet all = getLabelSet();
		all.insertAll(at, labels);
		setLabelSet(all); // the residues follow the labels put back
	}

	public DisplaySettings settingsAt(int i)
	{
		return getLabelSet().getLabel(i);
	}

	// The colour level and the selection of the ten-residue block that starts at the index
	public int blockStyleAt(int i)
	{
		return settingsAt(i).getIndent();
	}

	public boolean blockStateAt(int i)
	{
		return settingsAt(i).isSelected();
	}

//---------------------------------------------------------------------------
//  What a saved item carries besides its residues

	private String origin;
	private String comment;
	private NamedRecord target;

	public void setOrigin(String origin)
	{
		this.origin = origin;
	}

	public String getOrigin()
	{
		return origin;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getComment()
	{
		return comment;
	}

	public void setLabel(String label)
	{
		setName(label);
	}

	public void setData(byte[] data)
	{
		original = data;
	}

	public NamedRecord getTarget()
	{
		return target;
	}

	public void setTarget(NamedRecord target)
	{
		this.target = target;
	}

//---------------------------------------------------------------------------
//  The trace (chromatogram) behind a read

	public CurveNode getCurves()
	{
		return curves;
	}

	public CurveNode getCurveNode()
	{
		return curves;
	}

	public void setCurves(CurveNode node)
	{
		curves = node;
	}

	// The qualities of the base calls, one a residue.
	public byte[] getPeakList()
	{
		return qualities == null ? new byte[getLength()] : qualities;
	}

	// Calls the bases again from the position on: a column whose second peak reaches the threshold (a share of
	// the first) gets the ambiguity code of both.
	public void locate(int from, float threshold)
	{
		if (curves == null)
			return; // no trace: no base calls to read
		ColumnBuilder columns = new ColumnBuilder(this);
		for (int i = Math.max(0, from); i < length(); i++)
		{
			BaseCall call = columns.getColumn(i);
			if (call == null)
				continue;
			AmbiguityCall code = call.toAmbiguity(threshold);
			if (code.isAmbiguous())
				setChar(i, Character.toUpperCase(code.getCode()));
		}
	}
}
