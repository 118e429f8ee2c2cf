package seq;

import java.awt.Font;

// The document panel of a contig (Block): its reads in rows, one character a column, from the top line down.
// Rows and columns follow the pointer for selecting, dragging and moving reads.
public class BlockNode extends Selection {

	public BlockNode(Block block)
	{
		super(block);
		SelectionOverlay overlay = new SelectionOverlay();
		DragMoveHandler drag = new DragMoveHandler(this, this, overlay);
		addMouseListener(drag);
		addMouseMotionListener(drag);
		addMouseListener(new PopupMenuHandler(this, this));
	}

	// Opaque guards: constant in the running program.
	public static boolean isSuppressed()
	{
		return false;
	}

	public static boolean isToggled()
	{
		return false;
	}

	@Override
	public Block getBlock()
	{
		return (Block) super.getBlock();
	}

	private Font font()
	{
		return FontManager.fontForMode(1);
	}

	private int rowOf(int y)
	{
		return getFirstVisibleLine() + y / Math.max(1, FontManager.lineHeightOf(font(), this));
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
}
