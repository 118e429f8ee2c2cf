package seq;

// ---------------------------------------------------------------------------
//  Selection
//
//	The detail panel (type 1) that shows one document and keeps its current
//	item, caret and scroll state. Its static flags are opaque guards that the
//	callers only read to steer their flow: they are constant while the program runs.
// ---------------------------------------------------------------------------

public class Selection extends AbstractDetailPanel
{
	private static final boolean FAST = false;
	private static final boolean FAST_ALT = true;
	private static final boolean SLOW_PATH = true;
	private static final boolean LOOPING = true;
	private static boolean locked;

	private Document2 document;
	private Item anchorBlock;
	private Item target;
	private final ItemList marks = new ItemList();
	private final ItemList range = new ItemList();
	private final ItemList highlights = new ItemList();
	private int[] indices;
	private boolean caretVisible = true;
	private boolean pending;
	private boolean viewLocked;
	private int topLine;
	private int viewStart;
	private int viewLength;
	private ScrollPanel treeView;
	private final javax.swing.JScrollBar rowBar = new javax.swing.JScrollBar(javax.swing.JScrollBar.VERTICAL);
	private final ScrollListPanel trackList = new ScrollListPanel(rowBar, this);
	private final IndexedScrollBar topRow = new IndexedScrollBar(rowBar, rowBar);
	private final RefreshTimer refreshTimer = new RefreshTimer(this);

//---------------------------------------------------------------------------

	public Selection()
	{
		this(null);
	}

	public Selection(Document2 document)
	{
		super(1, document);
		this.document = document;
		addKeyListener(new CaretMoveAction(this));
		SelectionOverlay overlay = new SelectionOverlay();
		DragMoveHandler drag = new DragMoveHandler(this, this, overlay);
		addMouseListener(drag);
		addMouseMotionListener(drag);
		initLayout();
	}

	// The document's name rows and track list (scrolled by the row bar) beside its toolbar and read layout
	private void initLayout()
	{
		setLayout(new java.awt.GridBagLayout());
		javax.swing.JPanel names = new javax.swing.JPanel(new java.awt.GridBagLayout());
		ItemPainter[] rows = { new TextLabelPanel(this), new ItemCellPanel(this), trackList };
		PopupMenuHandler popup = new PopupMenuHandler(this, names);
		for (int i = 0; i < rows.length; i++)
		{
			LayoutHelper.place(names, rows[i], 0, i, 1, 1, 1, i / 2, 1, 18);
			rows[i].addMouseListener(popup);
			rows[i].addMouseMotionListener(popup);
		}
		LayoutHelper.place(names, rowBar, 1, 2, 1, 1, 0, 1, 3, 18);
		names.setMinimumSize(new java.awt.Dimension(trackList.maxTextWidth() + 30, 0));
		names.setPreferredSize(names.getMinimumSize());
		rowBar.addAdjustmentListener(e -> { topLine = rowBar.getValue(); trackList.repaint(); topRow.repaint(); });
		topRow.setAlignment(document);
		topRow.setPreferredSize(new java.awt.Dimension(0, trackList.measureBase()));
		topRow.setMinimumSize(topRow.getPreferredSize());
		LayoutHelper.place(this, names, 1, 0, 1, 2, 0, 1, 1, 18);
		LayoutHelper.place(this, topRow, 2, 0, 1, 1, 1, 0, 2, 18);
		LayoutHelper.place(this, new PrintPreviewPanel(new java.awt.GridBagLayout(), this, document), 2, 1, 1, 1, 1, 1, 1, 18);
		addComponentListener(new ResizeListener(this, null));
		setPreferredSize(new java.awt.Dimension(names.getPreferredSize().width + App.getPreferences().getPreviewSize().width,
				App.getSettings().getHeight()));
	}

//---------------------------------------------------------------------------
//  Opaque flags

	public static boolean fastFlag()         { return FAST; }
	public static boolean fastFlagAlt()      { return FAST_ALT; }
	public static boolean isFlagSet()        { return FAST; }
	public static boolean isAltFlagSet()     { return FAST; }
	public static boolean useSelection()     { return FAST; }
	public static boolean isSlowPath()       { return SLOW_PATH; }
	public static boolean isActive()         { return LOOPING; }
	public static boolean isMarked()         { return LOOPING; }
	public static boolean isBlocked()        { return FAST; }
	public static boolean isBatchMode()      { return FAST; }
	public static boolean isCompact()        { return LOOPING; }
	public static boolean isPrimaryMode()    { return FAST; }
	public static boolean isAlternateMode()  { return FAST; }

	public static boolean isLocked()
	{
		return locked;
	}

	public static void setLocked(boolean on)
	{
		locked = on;
	}

	public static boolean isSuppressed()
	{
		return false;
	}

	public static boolean isToggled()
	{
		return false;
	}

//---------------------------------------------------------------------------
//  The document and its current item

	public Document2 getDocument()
	{
		return document;
	}

	public Document2 getCurrentBlock()
	{
		return target instanceof Document2 ? (Document2) target : document;
	}

	public Document2 getBlock()
	{
		return getCurrentBlock();
	}

	public Item getItem()
	{
		return target;
	}

	public Item getCurrentItem()
	{
		return target;
	}

	public Item getTargetItem()
	{
		return target;
	}

	public Document2 getReference()
	{
		return getCurrentBlock();
	}

	public ItemList getItems()
	{
		return document == null ? new ItemList() : document.getChildren();
	}

	public void goTo(Item item)
	{
		target = item;
		setItems(new java.util.Vector<Item>(java.util.List.of(item)), false);
		repaint();
	}

	// Makes the item current and selects first to last in it
	public void selectRange(Item item, int first, int last, boolean forward)
	{
		target = item;
		item.setSelection(first, last, forward);
		repaint();
	}

	public void showRange(Item item, int first, int last, boolean forward)
	{
		selectRange(item, first, last, forward);
	}

	public void setCaretVisible(boolean visible)
	{
		caretVisible = visible;
		repaint();
	}

	public boolean isCaretVisible()
	{
		return caretVisible;
	}

	public void scrollLines(boolean down)
	{
		topLine = Math.max(0, topLine + (down ? 1 : -1));
		rowBar.setValue(topLine);
		topLine = rowBar.getValue();
		repaint();
	}

	public void pageScroll(boolean down, boolean extend)
	{
		int page = Math.max(1, getHeight() / Math.max(1, getFirstIndex()));
		topLine = Math.max(0, topLine + (down ? page : -page));
		rowBar.setValue(topLine);
		topLine = rowBar.getValue();
		repaint();
	}

	public int getTopLine()
	{
		return topLine;
	}

	public Document2 getCurrent()
	{
		return getCurrentBlock();
	}

	public Document2 getSelectedBlock()
	{
		return getCurrentBlock();
	}

	public Document2 getSelectedDocument()
	{
		return getCurrentBlock();
	}

	public Document2 getRootBlock()
	{
		return document;
	}

	public Item getSelected()
	{
		return target;
	}

	public int getSelectedIndex()
	{
		return document == null || target == null ? -1 : document.getChildren().indexOf(target);
	}

	public Item findItem(String name)
	{
		return document == null ? null : document.findChild(name);
	}

	public void setFocus(Item item)
	{
		target = item;
		highlights.assign(null);
		highlights.add(item);
		repaint();
	}

	public void release(Item item)
	{
		if (target == item)
			target = null;
		marks.removeAll(single(item));
		range.removeAll(single(item));
	}

	private static ItemList single(Item item)
	{
		ItemList list = new ItemList();
		list.add(item);
		return list;
	}

	public void openSelected()
	{
		if (target != null)
			target.fireChanged(0);
	}

	public Selection3 getSelection()
	{
		return dataModel;
	}

	public Selection3 getSelectionModel()
	{
		return dataModel;
	}

	public ItemList getItemsRef()
	{
		return getItems();
	}

	public ItemList getContextItems()
	{
		return range.isEmpty() ? getItems() : range.copy();
	}

	public ItemList getHighlights()
	{
		return highlights;
	}

	public ItemList getMarks()
	{
		return marks;
	}

	// Marks the item, or takes its mark away
	public void markItem(Item item, boolean on)
	{
		if (on && !marks.contains(item))
			marks.add(item);
		else if (!on)
			marks.removeAll(single(item));
		pending = true;
	}

	// Draws the item's track again when the panel shows it
	public void refreshTrack(Item item)
	{
		if (item == target || range.contains(item) || marks.contains(item))
			repaint();
	}

	public ItemList getRange()
	{
		return range;
	}

//---------------------------------------------------------------------------
//  Changes sent by the document's event handler

	public void attachBlock(Item block)
	{
		if (block instanceof Document2 && document == null)
			document = (Document2) block;
		pending = true;
	}

	public void applyRange(Item item, int first, int last)
	{
		item.setSelection(first, last, true);
		if (!range.contains(item))
			range.add(item);
		pending = true;
	}

	public void applyEvent(Item item, Event event)
	{
		target = item;
		pending = true;
	}

	public void setIndices(int[] indices)
	{
		this.indices = indices;
		pending = true;
	}

	public int[] getIndices()
	{
		return indices;
	}

	// Takes the indices an event changed in the item; false when it changed none
	public boolean applyIndices(Item item, int[] changed)
	{
		if (changed == null || changed.length == 0)
			return false;
		target = item;
		setIndices(changed);
		return true;
	}

	// Gives the document's item at the index the level
	public void applyLevel(int index, int level)
	{
		if (document == null || index < 0 || index >= document.getChildCount())
			return;
		document.getItems()[index].setLevel(level);
		pending = true;
	}

	public void clear()
	{
		marks.assign(null);
		range.assign(null);
		indices = null;
	}

	public void clearSelection()
	{
		for (Item item : range)
			item.clearSelection();
		range.assign(null);
	}

	public void reset()
	{
		clear();
		pending = false;
		viewLocked = false;
	}

	public boolean hasPending()
	{
		return pending;
	}

	public void flushPending()
	{
		if (pending)
			finishUpdate();
	}

	public void flushChanges()
	{
		flushPending();
	}

	public void commitChanges()
	{
		flushPending();
	}

	public void commitEdit()
	{
		flushPending();
	}

	public void finishUpdate()
	{
		pending = false;
		if (!viewLocked)
			refreshTimer.restart();
	}

	public void updateAll()
	{
		pending = false;
		viewLocked = false;
		repaint();
	}

	public void lockView()
	{
		viewLocked = true;
	}

	public void refreshView()
	{
		repaint();
	}

	// The row bar spans the document's tracks, a page of them the rows that the list shows
	public void updateLayout()
	{
		int rows = getItems().size();
		int shown = trackList.getHeight() / Math.max(1, getLastIndex());
		rowBar.setValues(topLine, shown, 0, Math.max(rows, shown));
		revalidate();
		repaint();
	}

	public void rebuild()
	{
		load();
		updateLayout();
	}

	public void activate()
	{
		requestFocusInWindow();
	}

	public void setAnchor(Item block)
	{
		anchorBlock = block;
	}

	public void setCaret(Document2 block, int position)
	{
		anchorBlock = block;
		block.setCaret(position - block.getOffset());
		target = block;
	}

	public void markRange(Item block, int first, int last, boolean forward)
	{
		block.setSelection(first - block.getOffset(), last - block.getOffset(), forward);
		target = block;
		repaint();
	}

	public int getViewStart()
	{
		return viewStart;
	}

	public int getViewLength()
	{
		return viewLength;
	}

	public int getStartOffset()
	{
		return viewStart;
	}

	public int getExtent()
	{
		return viewLength;
	}

	public void setView(int start, int length)
	{
		viewStart = start;
		viewLength = length;
	}

	public int getCursorX()
	{
		return target == null ? viewStart : target.getCaret() + target.getOffset();
	}

	public int getCursorWidth()
	{
		return target == null || !target.hasSelection() ? 1
			: target.getSelectionEnd() - target.getSelectionStart() + 1;
	}

//---------------------------------------------------------------------------
//  Rows and columns under the pointer: the document's items in rows, one character a column,
//  from the top line down, for selecting, dragging and moving them

	private java.awt.Font font()
	{
		return FontManager.fontForMode(1);
	}

	private int rowOf(int y)
	{
		return getFirstVisibleLine() + y / Math.max(1, getLastIndex());
	}

	public int getFirstVisibleLine()
	{
		return getTopLine();
	}

	// The read in the row under y, or null.
	public Item getItemAt(int y, boolean selectable, boolean draggable)
	{
		return findItem(y);
	}

	public Item findItem(int y)
	{
		Item[] rows = getBlock().getItems();
		int row = rowOf(y);
		return row >= 0 && row < rows.length ? rows[row] : null;
	}

	public int lineOf(Item item)
	{
		Item[] rows = getBlock().getItems();
		for (int i = 0; i < rows.length; i++)
			if (rows[i] == item)
				return i;
		return -1;
	}

	// The read's own index of the character in the column under x.
	public int charIndexAt(Item item, int x)
	{
		return x / Math.max(1, FontManager.wideCharWidthOf(font(), this)) - item.getOffset();
	}

	public boolean isSelectedAt(int x, int y, boolean selectable, boolean draggable)
	{
		Item item = getItemAt(y, selectable, draggable);
		return item != null && item.isSelected(charIndexAt(item, x));
	}

	// A selection can be dragged from where it is selected.
	public boolean canDragAt(int x, int y, boolean selectable, boolean draggable)
	{
		return draggable && isSelectedAt(x, y, selectable, draggable);
	}

	// Puts the caret of the read under the pointer at the character there.
	public void selectAt(int x, int y, boolean selectable, boolean draggable)
	{
		Item item = getItemAt(y, selectable, draggable);
		if (item == null)
			return;
		resetSelection();
		item.setCaret(charIndexAt(item, x));
	}

	// Selects the whole read in the row under y.
	public void selectRowAt(int y, boolean selectable, boolean draggable)
	{
		Item item = getItemAt(y, selectable, draggable);
		if (item == null)
			return;
		resetSelection();
		item.select(0, item.length() - 1);
		setFocus(item); // the chosen track is the view's selection, that the jobs take
		setItems(new java.util.Vector<Item>(java.util.List.of(item)), true);
		topRow.setCursor(lineOf(item), 0);
		revealSelection();
	}

	// Selects the columns between the two points in every read between their rows.
	public void selectArea(int x1, int y1, int x2, int y2, boolean selectable, boolean draggable, boolean extend)
	{
		Item[] rows = getBlock().getItems();
		int first = Math.max(0, Math.min(rowOf(y1), rowOf(y2)));
		int last = Math.min(rows.length - 1, Math.max(rowOf(y1), rowOf(y2)));
		for (int row = first; row <= last; row++)
		{
			Item item = rows[row];
			int a = charIndexAt(item, Math.min(x1, x2));
			int b = charIndexAt(item, Math.max(x1, x2));
			item.select(Math.max(0, a), Math.min(item.length() - 1, b));
		}
		repaint();
	}

	public void resetSelection()
	{
		for (Item item : getBlock().getItems())
			item.clearSelection();
		repaint();
	}

	// Where in the read's selection the character stands (0 for its first), or -1 outside it.
	public int selectionIndexOf(Item item, int index)
	{
		return item.isSelected(index) ? index - item.getSelectionStart() : -1;
	}

	// Moves the read in the row under fromY to the row under toY.
	public void moveRow(int fromY, int toY)
	{
		getBlock().moveChild(rowOf(fromY), rowOf(toY));
		repaint();
	}

//---------------------------------------------------------------------------
//  AbstractDetailPanel

	protected void createDetailPanel()
	{
	}

	public String getTitle()
	{
		return document == null ? null : document.getName();
	}

	public void load()
	{
		target = document == null || document.getChildCount() == 0 ? null : document.getItems()[0];
		// the tree built from the document (SelectionAction2) is drawn beside it, as wide as the settings' panel size
		Sequencer tree = document == null ? null : document.getAttachment();
		if (tree != null && (treeView == null || treeView.resolver != tree))
		{
			if (treeView != null)
				remove(treeView);
			java.awt.Dimension size = App.getViewSettings().getPanelSize();
			treeView = new ScrollPanel(tree, size != null ? size : new java.awt.Dimension(100, 0), new javax.swing.JScrollBar());
			LayoutHelper.place(this, treeView, 0, 0, 1, 2, 0, 1, 3, 18);
		}
	}

	public void refresh()
	{
		updateLayout();
	}
}
