package seq;

import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;

/**
 * The table of samples: one row a sample, each cell two lines ("top,bottom"), column 0 the row names.
 * A click on a column excludes it from the highlighted selection, or takes it back; the cells changed since the
 * last repaint are tracked and redrawn on the timer's tick.
 */
class CheckState extends JTable {

	/** Steers the loops of the table's helpers; never set in a running program. */
	private static int[] flags;

	final Font cellFont;

	private final Vector samples;

	private final BitSet excluded = new BitSet();

	private RangeTracker changed = new RangeTracker(this, null);

	private boolean dragging;

	private final Timer repaintTimer;

	CheckState(TableModel model, Vector samples, Font cellFont) {
		super(model);
		this.samples = samples;
		this.cellFont = cellFont;
		setColumnModel(new ColumnListModel(this));
		createDefaultColumnsFromModel();
		setDefaultRenderer(Object.class, new CellRenderer(this));
		setCellSelectionEnabled(true);
		addMouseListener(new CanvasClickListener(this, null));
		repaintTimer = new Timer(500, new RepaintListener(this, null));
	}

	@Override
	public void addNotify() {
		super.addNotify();
		repaintTimer.start();
	}

	@Override
	public void removeNotify() {
		repaintTimer.stop();
		super.removeNotify();
	}

	static int[] getFlags() {
		return flags;
	}

	static int[] current() {
		return flags;
	}

	/** Excludes the clicked column from the highlighted selection, or takes it back. */
	static void handleClick(CheckState table, Point p) {
		int column = table.columnAtPoint(p);
		if (column <= 0) {
			return;
		}
		table.excluded.flip(column);
		table.changed.include(0, column);
		table.changed.include(table.getRowCount() - 1, column);
	}

	static boolean isColumnExcluded(CheckState table, int column) {
		return table.excluded.get(column);
	}

	/** Redraws the cells changed since the last refresh. */
	void refresh() {
		if (changed.hasRange()) {
			Rectangle r = getCellRect(RangeTracker.getMinRow(changed), RangeTracker.getMinCol(changed), true);
			r.add(getCellRect(RangeTracker.getMaxRow(changed), RangeTracker.getMaxCol(changed), true));
			repaint(r);
		}
		tick();
	}

	/** Starts a new range of changed cells: the repaint that follows a tick draws the whole table. */
	void tick() {
		changed = new RangeTracker(this, null);
	}

	void selectRowAt(Point p) {
		int row = rowAtPoint(p);
		if (row >= 0) {
			setRowSelectionInterval(row, row);
		}
	}

	void extendSelectionTo(Point p) {
		int row = rowAtPoint(p);
		if (row >= 0 && !dragging) {
			getSelectionModel().setLeadSelectionIndex(row);
		}
	}

	void startDrag(MouseEvent e) {
		dragging = true;
		getTransferHandler().exportAsDrag(this, e, TransferHandler.COPY);
	}

	void endDrag() {
		dragging = false;
	}

	Item getSampleAt(int row) {
		return row < 0 || row >= samples.size() ? null : (Item) samples.elementAt(row);
	}
}
