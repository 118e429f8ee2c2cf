package seq;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import sos.preview.PrintPreviewSupport;

/**
 * The list of trace panels of a trace window, one row a read, top to bottom.
 * Holds the display mode (1 normal, 2 alternate data, 3 third trace, 4 and 5 the paired trace),
 * the scale set on the control bar, the current row, and makes the printed pages of the traces.
 */
public class PlaybackController extends JPanel implements PrintPreviewSupport.PageableFactory, ElementListener {
	static final int ROW_HEIGHT = 160;

	/** Counts the background refreshes and repaints; a running one stops when a newer one starts. */
	static int requestCount;
	static int repaintCount;

	/** Opaque flags that steer the callers' flow; constant in the running program. */
	private static String flag;

	final PlaylistPanel list;
	final ViewScrollPane view;
	final JScrollBar scrollBar;
	final PlaybackControlPanel levelModel;
	final JPanel panel = this;
	int mode = 1;
	private final Vector<TracePanel> rows = new Vector<>();
	private TracePanel current;
	private double speed;
	private PrintSettings printSettings = new PrintSettings();

	PlaybackController(PlaylistPanel list, ViewScrollPane view, JScrollBar scrollBar, PlaybackControlPanel controlPanel) {
		this.list = list;
		this.view = view;
		this.scrollBar = scrollBar;
		this.levelModel = controlPanel;
		this.speed = controlPanel.getScale();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		controlPanel.addSliderChangeListener(new SliderListener(this, null));
		controlPanel.addButtonActionListener(new ToolModeListener(this, null));
		addMouseListener(new PopupTriggerListener(this, null));
	}

	static String currentTag() {
		return flag;
	}

	static String getCurrentTag() {
		return flag;
	}

	static String currentKey() {
		return flag;
	}

	static String getToken() {
		return flag;
	}

	static String getLink() {
		return flag;
	}

	static String getMode() {
		return flag;
	}

	static String getState() {
		return flag;
	}

	static String getFlag() {
		return flag;
	}

	static String state() {
		return flag;
	}

	// the rows

	/** Adds a row for the item at the bottom, unless it has one. */
	void append(Item item) {
		add(item, rows.size());
	}

	/** Adds a row for the item at the top, unless it has one. */
	void insert(Item item) {
		add(item, 0);
	}

	private TracePanel add(Item item, int index) {
		TracePanel row = rowFor(item);
		if (row == null && item != null) {
			row = new TracePanel(this, item, Math.max(getWidth(), view.getViewport().getWidth()), ROW_HEIGHT);
			row.setPreferredSize(new Dimension(row.getPreferredSize().width, ROW_HEIGHT));
			rows.add(index, row);
			add(row, index);
			revalidate();
			repaint();
		}
		return row;
	}

	TracePanel rowFor(Item item) {
		for (TracePanel row : rows) {
			if (row.getSequence() == item) {
				return row;
			}
		}
		return null;
	}

	TracePanel currentRow() {
		return current;
	}

	/** Whether the item is shown in a row. */
	boolean canAccept(Item item) {
		return item != null && rowFor(item) != null;
	}

	boolean isSelected(Item item) {
		return current != null && current.getSequence() == item;
	}

	ItemList getItems() {
		ItemList items = new ItemList();
		for (TracePanel row : rows) {
			items.add(row.getSequence());
		}
		return items;
	}

	/** Shows the item (adding its row if needed) and makes it the current row. */
	void select(Item item) {
		add(item, rows.size());
		markCurrent(item);
	}

	void markCurrent(Item item) {
		TracePanel row = rowFor(item);
		if (row != null) {
			current = row;
			levelModel.setSong(item);
			repaint();
		}
	}

	/** Makes the item's row the current one. */
	void release(Item item) {
		release(rowFor(item));
	}

	void release(TracePanel row) {
		if (row != null) {
			markCurrent(row.getSequence());
		}
	}

	/** Redraws the item's row, and brings it into view when asked. */
	void update(Item item, TracePanel row, boolean show) {
		if (row == null) {
			return;
		}
		row.updateView();
		row.repaint();
		if (show) {
			scrollRectToVisible(row.getBounds());
		}
	}

	/** Whether no row is current, so that the panel picks the next read. */
	boolean needsRefresh() {
		return current == null;
	}

	/** After a print or a preview: stops the background work; the rows stay. */
	void clear() {
		stop();
	}

	// model events

	/** Rebuilds the rows, e.g. after the display settings changed. */
	void reset() {
		clearQueue();
		for (TracePanel row : rows) {
			row.resetView();
		}
		revalidate();
		refresh();
	}

	/** Makes the item's row again from its changed data. */
	void play(Item item, Event event) {
		TracePanel row = rowFor(item);
		if (row == null) {
			return;
		}
		int index = rows.indexOf(row);
		boolean wasCurrent = row == current;
		rows.remove(index);
		remove(row);
		TracePanel made = add(item, index);
		if (wasCurrent) {
			current = made;
		}
	}

	/** Redraws the item's row; brings it into view when asked. */
	void play(Item item, Object value, boolean show) {
		update(item, rowFor(item), show);
	}

	/** Renders the item's curves again before it is redrawn. */
	void prepare(Item item) {
		if (rowFor(item) != null) {
			new CurveRenderer(item);
		}
	}

	/** Stops the background refresh and repaint that are running. */
	void clearQueue() {
		requestCount++;
		repaintCount++;
	}

	void stop() {
		clearQueue();
		repaint();
	}

	/** Leaves the paired-trace modes. */
	void halt() {
		setMode(1);
	}

	// display mode and scale

	int mode() {
		return mode;
	}

	void setMode(int mode) {
		if (this.mode == mode) {
			return;
		}
		this.mode = mode;
		App.getThemeSettings().setEditMode(mode); // the mode menu shows it checked
		for (TracePanel row : rows) {
			row.buildColumns();
		}
		new Thread(new RepaintTask(this, new Vector<>(rows))).start();
	}

	boolean isPlaying() {
		return mode == 2;
	}

	boolean isAuto() {
		return mode == 2;
	}

	boolean hasPrimary() {
		return mode == 3;
	}

	double ratio() {
		return speed;
	}

	double getScale() {
		return speed;
	}

	void updateSpeed(double speed) {
		this.speed = speed;
	}

	/** Redraws the visible rows first, then the others, in the background. */
	void refresh() {
		new Thread(new RefreshTask2(this, new Vector<>(rows))).start();
	}

	Font font() {
		return getLabelFont();
	}

	Font getLabelFont() {
		return App.getThemeSettings().getLabelFont();
	}

	boolean isHighlighted(Item item) {
		return isSelected(item);
	}

	boolean isPlayLabelShown() {
		return isPlaying();
	}

	boolean isStatusShown() {
		return levelModel.isChecked();
	}

	boolean isCellVisible(TracePanel row) {
		Rectangle visible = getVisibleRect();
		return row.isShowing() && visible.intersects(row.getBounds());
	}

	// calls from the rows

	/** Moves the row one place up. */
	void onUp(TracePanel row) {
		move(row, -1);
	}

	/** Moves the row one place down. */
	void onDown(TracePanel row) {
		move(row, 1);
	}

	private void move(TracePanel row, int step) {
		int index = rows.indexOf(row);
		int to = index + step;
		if (index < 0 || to < 0 || to >= rows.size()) {
			return;
		}
		rows.remove(index);
		rows.add(to, row);
		remove(row);
		add(row, to);
		revalidate();
		repaint();
	}

	/** Scrolls every other row to the position that the row shows. */
	void onCenter(TracePanel row) {
		for (TracePanel other : rows) {
			if (other != row) {
				other.scrollTo(row.getOffset());
			}
		}
	}

	void bind(Item item) {
		markCurrent(item);
	}

	void notifySelected(Item item) {
		list.addTrack(item);
	}

	void notifyScroll(TracePanel row) {
		if (row == current) {
			levelModel.setSong(row.getSequence());
		}
	}

	void sequenceScrolled(TracePanel row) {
		notifyScroll(row);
	}

	/** Shows one base curve alone in every row. */
	void setOptionMode(char option) {
		for (TracePanel row : rows) {
			row.setOptionMode(option);
		}
	}

	void clearOptions() {
		for (TracePanel row : rows) {
			row.resetToggles();
		}
	}

	void toggleOption(char option) {
		for (TracePanel row : rows) {
			row.toggleOption(option);
		}
	}

	// printing

	public void apply(Element2 settings) {
		if (settings instanceof PrintSettings) {
			printSettings = (PrintSettings) settings;
		}
	}

	/** Each read on pages of its own (whole read), or many reads to a page. */
	public Pageable createPageable(PageFormat pageFormat) {
		PagePrinter2 book = new PagePrinter2(this, null);
		if (rows.isEmpty()) {
			return book;
		}
		if (printSettings.isFlagB()) {
			int page = 0;
			for (TracePanel row : rows) {
				SingleChartPrinter printer = new SingleChartPrinter(pageFormat, row.getSequence(), row, page, printSettings);
				book.append(printer, pageFormat, printer.getPageCount());
				page += printer.getPageCount();
			}
		} else {
			MultiChartPrinter printer = new MultiChartPrinter(pageFormat, rows.toArray(new TracePanel[0]), 0,
					list.getTitle(), printSettings);
			book.append(printer, pageFormat, printer.getPageCount());
		}
		return book;
	}
}
