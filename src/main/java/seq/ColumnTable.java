package seq;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * The document's tracks (a contig's reads) as a table: one row a track, column 0 its name, then one column a position of the
 * document, each cell the read's base there coloured by its kind ('*' where the read has a gap).
 */
class ColumnTable extends JTable {
	static final Color gapBackground = Color.lightGray;
	static final Color gapForeground = Color.darkGray;
	private static final int CELL_WIDTH = 14;

	/** Steers the loops of the table's helpers; never set in a running program. */
	private static int[] flags;

	final Document2 doc;
	final JScrollPane scrollPane;
	final Model model = new Model();
	Font cellFont = new Font(Font.MONOSPACED, Font.PLAIN, 12);
	Color rowBackground = Color.white;
	boolean showToolTips = true;
	private final RepaintTimer repaintTimer = new RepaintTimer(this);
	private final ScrollToSelectionTimer scrollTimer = new ScrollToSelectionTimer(this);

	ColumnTable(Document2 doc, JScrollPane scrollPane) {
		this.doc = doc;
		this.scrollPane = scrollPane;
		setAutoResizeMode(AUTO_RESIZE_OFF);
		setCellSelectionEnabled(true);
		setShowGrid(false);
	}

	static int[] getFlags() {
		return flags;
	}

	/** Reads the contig's reads and lays out the columns. */
	void build() {
		model.reload();
		setModel(model);
		model.fireTableStructureChanged();
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			if (i == 0) {
				column.setPreferredWidth(120);
				column.setCellRenderer(new PlainTableCellRenderer(this));
			} else {
				column.setPreferredWidth(CELL_WIDTH);
				column.setCellRenderer(new ColoredTableCellRenderer(this, false));
			}
		}
	}

	/** Scrolls to the page'th screenful of positions. */
	void showPage(int page) {
		int perPage = Math.max(1, scrollPane.getViewport().getWidth() / CELL_WIDTH);
		int column = Math.min(getColumnCount() - 1, 1 + page * perPage);
		if (column >= 0) {
			scrollRectToVisible(getCellRect(0, column, true));
		}
	}

	/** The contig or its reads changed: redraw a moment later. */
	void handle(Object key, Object value) {
		repaintTimer.restart();
		if (getSelectedRowCount() > 0) {
			scrollTimer.restart();
		}
	}

	void detach() {
		repaintTimer.stop();
		scrollTimer.stop();
	}

	/** Takes the reads again before a repaint, so that edits show. */
	void prepareRepaint() {
		if (model.reload()) {
			build();
		}
	}

	boolean isRowHighlighted(int row) {
		return isRowSelected(row) || model.readAt(row).hasSelection();
	}

	boolean isRowBlank(int row) {
		return model.readAt(row).getLength() == 0;
	}

	/** Background and foreground for a base: A green, C blue, G black, T red, others grey. */
	Color[] colorsFor(int row, char c, int code) {
		Color background = c == '*' ? gapBackground : rowBackground;
		Color foreground;
		switch (Character.toUpperCase(c)) {
		case 'A':
			foreground = new Color(0, 150, 0);
			break;
		case 'C':
			foreground = Color.blue;
			break;
		case 'G':
			foreground = Color.black;
			break;
		case 'T':
			foreground = Color.red;
			break;
		default:
			foreground = gapForeground;
		}
		return new Color[] { background, foreground };
	}

	/** The reads of the contig by position. */
	class Model extends AbstractTableModel {
		private Item[] reads = new Item[0];
		private int length;

		/** Reads the reads again; true when the table's shape changed. */
		boolean reload() {
			Item[] now = doc.getItems();
			int end = 0;
			for (Item read : now) {
				end = Math.max(end, read.getOffset() + read.getLength());
			}
			boolean changed = now.length != reads.length || end != length;
			reads = now;
			length = end;
			return changed;
		}

		Item readAt(int row) {
			return reads[row];
		}

		public int getRowCount() {
			return reads.length;
		}

		public int getColumnCount() {
			return length + 1;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "" : String.valueOf(column);
		}

		public Object getValueAt(int row, int column) {
			return column == 0 ? reads[row].getName() : String.valueOf(charAt(row, column));
		}

		/** The read's base at the column's position, '*' at a gap, ' ' outside the read. */
		char charAt(int row, int column) {
			Item read = reads[row];
			int i = column - 1 - read.getOffset();
			if (column == 0 || i < 0 || i >= read.getLength()) {
				return ' ';
			}
			return read.isGap(i) ? '*' : read.charAt(i);
		}

		int codeAt(int row, int column) {
			Item read = reads[row];
			int i = column - 1 - read.getOffset();
			return column == 0 || i < 0 || i >= read.getLength() ? 0 : read.codeAt(i);
		}
	}
}
