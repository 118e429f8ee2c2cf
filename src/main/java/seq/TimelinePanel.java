package seq;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class TimelinePanel extends JPanel implements AdjustmentListener {

	int margin = 10, smallStep = margin / 3, gap = 2;
	int cellSize = margin + gap;
	int blockStep = margin + margin / 2;

	static final Color colorBlue = new Color(60, 90, 255);
	static final Color colorLightBlue = new Color(100, 180, 255);
	static final Color colorRed = new Color(255, 90, 60);
	static final Color colorOrange = new Color(255, 160, 100);
	static final Color colorLightGray = Color.LIGHT_GRAY;
	static final Color colorGray = Color.GRAY;
	static final Color colorSilver = new Color(160, 160, 160);
	static final Color colorPale = new Color(220, 220, 220);
	static final Color colorBlack = Color.BLACK;

	private Vector rowViews = new Vector();

	RowAllocator renderer;
	JScrollBar scrollBar;
	int scrollOffset, canvasHeight, canvasWidth, rowCount;
	ZoomScroller layoutInfo;

	Document2 model;
	private int lastVersion;
	private Item3 skipPage;

	TimelineCanvas canvas;
	RangeBarPanel header;
	RulerPanel footer;
	BaseTrackPanel ruler;
	ZoomPanel zoomBar;

	private WeakReference ownerRef;
	private boolean needsRepaint = false;
	private boolean secondaryEnabled = false;
	private static int threshold;
	private static NumberFormat numberFormat;
	static final float[] ZOOM_LEVELS;

	static HashMap<Integer, Integer> savedPositions;

	// UI strings, decoded when the class is loaded
	private static final String[] labels;
	static {
		String[] decoded = new String[19];
		int idx = 0;
		String seq = "";
		int len = "".length();
		char ch = '\u0002';
		int i = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while (len > 0) {
			int key = 102;
			++i;
			String chunk = seq.substring(i, i + ch);
			int pass = -1;
			while (true) {
				String s = decodeString(key, xorChars(chunk));
				switch (pass) {
				case 0:
					decoded[idx++] = s;
					if ((i += ch) < len) {
						ch = seq.charAt(i);
						break;
					}
					break outer;
				default:
					decoded[idx++] = s;
					if ((i += ch) < len) {
						ch = seq.charAt(i);
						continue outer;
					}
					seq = "";
					len = "".length();
					ch = '\u0007';
					i = -1;
					break;
				}
				key = 76;
				++i;
				chunk = seq.substring(i, i + ch);
				pass = 0;
			}
		}
		labels = decoded;
	}
	static {
		threshold = AppRuntime.getConfig().getInt(labels[12], 500);
		savedPositions = new HashMap<>();
		numberFormat = NumberFormat.getIntegerInstance();
		numberFormat.setGroupingUsed(true);

		ZOOM_LEVELS = new float[] { 0.25F, 0.50F, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192,
				16384, 32768, 65536, 131072, 262144, 524288, 1048576, 2097152, 4194304, 8388608 };
	}

	public TimelinePanel(Selection table, JScrollBar scroller, Document2 contentSource, ZoomPanel footer) {
		ownerRef = new WeakReference(table);
		this.model = contentSource;
		this.lastVersion = model.getVersion();
		if (model.hasSkipPage()) {
			this.skipPage = model.getSkipPage();
		}

		this.renderer = createRenderer();

		scrollBar = scroller;
		scrollBar.setMinimum(0);
		scrollBar.addAdjustmentListener(this);

		zoomBar = footer;
		zoomBar.addChangeListener(new ScrollListener(this, null));

		layoutComponents();
	}

	private void updateScrollRange() {
		scrollBar.setMaximum(rowCount * cellSize);
		if (getCanvasHeight() > 0)
			updateScrollBarExtent();
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent ev) {
		AppRuntime.markStart();
		if (ev.getID() == AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED) {
			scrollOffset = ev.getValue();
			needsRepaint = true;
			repaint();
		}
	}

	final int getCanvasHeight() {
		return (canvas == null) ? 0 : canvas.getHeight();
	}

	final int getCanvasWidth() {
		int w = (canvas == null) ? 0 : canvas.getWidth();
		if (w == 0) {
			java.awt.Dimension screen = AppRuntime.getConfig().getScreenSize();
			w = Math.max(100, screen.width) - 14;
		}
		return w;
	}

	// Sets the scroll bar value without notifying its adjustment listeners
	void setScrollValueSilently(int value) {
		AdjustmentListener[] listeners = scrollBar.getAdjustmentListeners();
		boolean noSelection = Selection.useSelection();

		for (int i = 0; i < listeners.length; i++) {
			AdjustmentListener l = listeners[i];
			scrollBar.removeAdjustmentListener(l);
			if (noSelection)
				break;
		}

		if (!noSelection || listeners.length == 0)
			scrollBar.setValue(value);

		for (int i = 0; i < listeners.length; i++) {
			AdjustmentListener l = listeners[i];
			scrollBar.addAdjustmentListener(l);
			if (noSelection)
				break;
		}
	}

	public void updateScrollBarExtent() {
		int ext = getCanvasHeight();
		scrollBar.setVisibleAmount(ext);
		scrollBar.setBlockIncrement(ext - blockStep);
	}

	final boolean isSmall() {
		return layoutInfo.getScaleFactor() <= threshold || model.getTotalLength() <= 10000;
	}

	@Override
	public void repaint() {
		if (model != null && lastVersion != model.getVersion()) {
			layoutInfo.refresh();
			lastVersion = model.getVersion();
		}
		super.repaint();
	}

	ZoomScroller getLayoutInfo() {
		return layoutInfo;
	}

	int getPixelX(Item3 page, int offset) {
		return renderer.indexOf(page) * cellSize + gap - offset;
	}

	void paintTimeline(Graphics2D g2) {
		ItemList visiblePages = buildVisiblePages();
		int maxWidth = canvas.getWidth();
		boolean noSelection = Selection.useSelection();
		PositionIndex2 idx = new PositionIndex2(model,
				visiblePages,
				layoutInfo.getScaleFactor(),
				layoutInfo.getOffsetPixel(),
				layoutInfo.getEndPixel(),
				maxWidth);

		if (ruler != null) {
			ruler.setTrack(idx);
		}

		int maxOverlap = idx.getMaxOverlap();
		setRowCount(renderer.getSlotCount(maxOverlap));
		int startOffset = layoutInfo.toUnits(getOwner().getStartOffset());
		int w = Math.round(getOwner().getExtent() / layoutInfo.getScaleFactor());

		g2.setPaint(colorPale);
		g2.fillRect(startOffset, 0, w, canvasHeight);

		if (needsRepaint) {
			needsRepaint = false;
			if (noSelection) {
				renderer.onSelect(visiblePages);
			}
		} else {
			renderer.onSelect(visiblePages);
		}
		paintRows(g2, visiblePages);

		int selectPos = layoutInfo.toUnits(model.getCursorPos());
		g2.setPaint(Color.blue);
		g2.drawLine(selectPos, 0, selectPos, canvasHeight);
	}

	final Selection getOwner() {
		return (Selection) ownerRef.get();
	}

	private void setRowCount(int value) {
		rowCount = value;
		updateScrollRange();
	}

	private void paintRows(Graphics2D g, ItemList visiblePages) {
		boolean loop2 = Selection.isSlowPath();
		setVisiblePages(visiblePages);
		for (int i = 0; i < rowViews.size(); i++) {
			RowPainter cv = (RowPainter) rowViews.elementAt(i);
			cv.paint(g, scrollOffset);
			if (!loop2)
				break;
		}
	}

	protected void paintPages(Graphics2D g, Hashtable<Item3, Integer> pagesToNumRowsMap, int startRow, int endRow,
			int startOffset, int yoffset, int maxColumns, int canvasHeight) {

		Set keys = pagesToNumRowsMap.keySet();
		boolean loop3 = Selection.useSelection();
		Vector tableCanvases = createRowViews(keys, startRow);

		Graphics2D g2 = (Graphics2D) g.create();
		Rectangle r = new Rectangle(startOffset, 0, maxColumns, canvasHeight);
		Rectangle clipBounds = (Rectangle) g2.getClipBounds(r);
		clipBounds.x = startOffset;
		clipBounds.width = maxColumns;
		g2.setClip(clipBounds);
		double columnSpan = (endRow - startRow + 1) / (double) maxColumns;

		for (int i = 0; i < tableCanvases.size(); i++) {
			RowPainter tc = (RowPainter) tableCanvases.elementAt(i);
			tc.paintAt(g2, yoffset, startOffset, columnSpan, ((Integer) pagesToNumRowsMap.get(tc.getRow())).intValue());
			if (loop3)
				break;
		}
		g2.dispose();
	}

	private Vector<RowPainter> createRowViews(Set<Item3> rows, int startRow) {
		Vector<RowPainter> canvases = new Vector<RowPainter>(rows.size());
		boolean keepLooping = Selection.isSlowPath();
		Iterator<Item3> it = rows.iterator();
		while (it.hasNext()) {
			Item3 page = (Item3) it.next();
			RowPainter tc = new RowPainter(this, page, startRow);
			if (!keepLooping)
				return canvases;
			canvases.addElement(tc);
		}
		return canvases;
	}

	public void setVisiblePages(ItemList pages) {
		rowViews.removeAllElements();
		boolean keepLooping = Selection.isSlowPath();
		int startRow = layoutInfo.getOffsetPixel();
		for (int i = 0; i < pages.size(); i++) {
			Item3 page = (Item3) pages.get(i);
			RowPainter cv = new RowPainter(this, page, startRow);
			rowViews.addElement(cv);
			if (!keepLooping)
				break;
		}
	}

	private void layoutComponents() {

		setLayout(new GridBagLayout());

		header = new RangeBarPanel(this, null);
		layoutInfo = new ZoomScroller(this, null);
		canvas = new TimelineCanvas(this);
		footer = new RulerPanel(this, null);

		ruler = new BaseTrackPanel(this.model, layoutInfo.getScaleFactor());

		ruler.addMouseListener(new TableClickHandler(this, null));
		ruler.addMouseMotionListener(new CanvasMotionListener(this, null));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(0, 0, 0, 0);
		add(header, c);

		c.gridy++;
		add(footer, c);

		c.gridy++;
		add(ruler, c);

		c.gridy++;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(canvas, c);

		c.gridx = 1;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.VERTICAL;
		add(scrollBar, c);

		ClickSelectHandler clickHandler = new ClickSelectHandler(this, null);
		canvas.addMouseListener(clickHandler);
		SelectionDragHandler dragHandler = new SelectionDragHandler(this, null);
		canvas.addMouseMotionListener(dragHandler);
		canvas.addMouseListener(dragHandler);
		SliderDragListener sliderDrag = new SliderDragListener(this, null);
		header.addMouseListener(sliderDrag);
		header.addMouseMotionListener(sliderDrag);
		footer.addMouseListener(new EmptyAreaClickHandler(this, null));
	}

	int getRowCount() {
		return rowCount;
	}

	int getCellSize() {
		return cellSize;
	}

	public void updateZoom() {
		int docPos = model.getCursorPos();
		if (!layoutInfo.isVisible(docPos)) {
			layoutInfo.setOffsetFromPixel(docPos);
			repaint();
		}
	}

	void selectPage(Document2 page, int offset, Item3 activeEntry) {
		Selection parent = (Selection) getOwner();
		parent.setAnchor(activeEntry);
		parent.setCaret(page, offset + page.getStart());
		if (activeEntry == null || (Item) activeEntry == page) {
			parent.setAnchor(page);
			parent.markRange(page, offset, offset, true);
			parent.setCaret(page, offset + page.getStart());
			renderer.onRow(activeEntry);
		} else {
			parent.setAnchor(activeEntry);
			parent.commitEdit();
			parent.markItem(activeEntry, true);
			int activeOff = offset - activeEntry.getStart();
			parent.markRange(activeEntry, activeOff, activeOff, false);
		}
	}

	void showTooltip(int x, int y) {
		final String sep = labels[6];
		boolean loop2 = Selection.useSelection();
		Item3 page = getPageAt(x, y);
		StringBuffer sb = new StringBuffer(255);
		sb.append(labels[13]);
		int position = layoutInfo.toPixel(x);

		if (page == null) {
			appendTimeLabel(position, sb);
		}
		if (page != null || loop2) {
			int offsetInPage = position - page.getStart();
			if (offsetInPage < 0) {
				offsetInPage = 0;
				if (loop2 && offsetInPage >= page.getLength()) {
					offsetInPage = page.getLength() - 1;
				}
			} else if (offsetInPage >= page.getLength()) {
				offsetInPage = page.getLength() - 1;
			}

			sb.append(labels[4]).append(page.getName()).append(sep);
			sb.append(labels[3]).append(numberFormat.format(page.getStart() + 1));
			sb.append(page.isChecked() ? labels[15] : labels[8]);
			sb.append(sep);
			appendTimeLabel(position, sb);
			sb.append(sep);
			sb.append(labels[10]).append(sep);
			sb.append(labels[17]).append(page.getLeftValue(offsetInPage)).append(sep);
			sb.append(labels[9]).append(page.getRightValue(offsetInPage)).append(sep);
			sb.append(labels[11]).append(model.getLeftValue(position));

			if (AppRuntime.getConfig().getPageIndex() == 0) {
				sb.append(sep).append(labels[2]).append(model.getRightValue(position));
			}

			FolderStore sessionData = App.getSession();
			if (sessionData.hasFilter()) {
				sb.append(sep).append(labels[10]).append(sep);
				Item3 group = sessionData.findItemByKey(page.getKey(), model);
				if (group != null) {
					sb.append(labels[14]).append(group.getName()).append(sep);
					sb.append(labels[3]).append(numberFormat.format(group.getStart() + 1));
					sb.append(group.isChecked() ? labels[15] : labels[8]);
				}
				if (group == null || loop2) {
					group = sessionData.findItemByKey(page.getKey());
					sb.append(labels[14]).append(group.getName()).append(sep);
					sb.append(labels[16]).append(group.getGroup().getName()).append(sep);
					sb.append(labels[3]).append(numberFormat.format(group.getStart() + 1));
				}
			}
		}

		sb.append(labels[5]);
		canvas.setToolTipText(new String(sb));
	}

	private void appendTimeLabel(int position, StringBuffer sb) {
		sb.append(labels[18]).append(numberFormat.format(position + 1));
	}

	final void updateHeaderTip(int pixelY) {
		String tip = ruler.describe(pixelY);
		ruler.setToolTipText(tip);
	}

	final Item3 getPageAt(int x, int y) {
		boolean loop = Selection.isSlowPath();
		for (int i = 0; i < rowViews.size(); i++) {
			RowPainter cv = (RowPainter) rowViews.elementAt(i);
			if (cv.contains2(x, y)) {
				return (Item3) cv.getRow();
			}
			if (!loop)
				break;
		}
		return null;
	}

	final Integer getHistoryKey() {
		try {
			return (App.getSession().getKey() + model.getKey()).hashCode();
		} catch (Exception ex) {
			return null;
		}
	}

	final void savePosition(int index) {
		Integer key = getHistoryKey();
		savedPositions.put(key, index);
	}

	final void updateFooter(int filteredSize, int totalSize) {
		zoomBar.setMinimum(0);
		zoomBar.setMaximum(totalSize - 1);
		zoomBar.setValue((totalSize - 1) - filteredSize);
		zoomBar.repaint();
	}

	void reset() {
		renderer = createRenderer();
		setScrollValueSilently(0);
		scrollOffset = 0;
		repaint();
	}

	void dispose() {
		renderer.reset();
	}

	final String formatCount(int count) {
		String prefix = "";
		boolean keepLooping = Selection.useSelection();
		if (count >= 100000000 && !keepLooping) {
			count = count / 1000000;
			prefix = labels[0];
		} else if (count >= 100000 && !keepLooping) {
			count = count / 1000;
			prefix = labels[1];
		} else {
			prefix = labels[7];
		}
		return numberFormat.format(count) + " " + prefix;
	}

	String formatShort(int number) {
		String postFix = "";
		boolean keepLooping = Selection.useSelection();
		if (number >= 10000000 && !keepLooping) {
			number = number / 1000000;
			postFix = labels[0];
		} else if (number >= 10000 && !keepLooping) {
			number = number / 1000;
			postFix = labels[1];
		} else {
			postFix = labels[7];
		}
		return number + " " + postFix;
	}

	// Pages overlapping the visible range, or whose matching page does
	private ItemList buildVisiblePages() {
		boolean keepLooping = Selection.useSelection();
		int startValue = (layoutInfo == null) ? 0 : layoutInfo.getOffsetPixel();
		int endValue = (layoutInfo == null) ? 0 : layoutInfo.getEndPixel();
		Vector pageBound = model.getPages();
		ItemList firstUniquePages = new ItemList();
		for (int i = 0; i < pageBound.size(); i++) {
			Item3 page = (Item3) pageBound.elementAt(i);
			if (page != skipPage) {
				int pgStart = page.getStart();
				int pgEnd = pgStart + page.getLength();
				boolean inRange = pgStart <= endValue && pgEnd >= startValue;
				if (inRange) {
					firstUniquePages.add(page);
				}
				if ((!inRange || keepLooping) && isSecondaryEnabled()) {
					Item3 pg2 = App.getSession().findItemByKey(page.getKey(),
							model);
					if (pg2 != null) {
						int match2Value = Math.min(pgStart, pg2.getStart());
						int match2End = Math.max(pgEnd,
								pg2.getStart() + pg2.getLength());
						if (match2Value <= endValue && match2End >= startValue) {
							// in range
							firstUniquePages.add(page);
						}
					}
				}
			}
			if (keepLooping)
				break;
		}

		return firstUniquePages;
	}

	// the document's length in positions, that the range bar and the zoom measure the view against
	final int getModelVersion() {
		return (model == null) ? 0 : model.getTotalLength();
	}

	private RowAllocator createRenderer() {
		Preferences2 preference = App.getPreferences();
		RowAllocator tableRenderer;
		boolean loop = Selection.useSelection();
		if (preference.getHighlightSyntax()) {
			if (preference.getAutoIndent()) {
				tableRenderer = new CachedAllocator(this, null);
				if (!loop) {
					secondaryEnabled = tableRenderer.isCached();
					return tableRenderer;
				}
			}
			tableRenderer = new SequentialAllocator(this, null);
			if (!loop) {
				secondaryEnabled = tableRenderer.isCached();
				return tableRenderer;
			}
		}
		if (preference.getAutoIndent()) {
			tableRenderer = new IndexedAllocator(this, null);
			if (!loop) {
				secondaryEnabled = tableRenderer.isCached();
				return tableRenderer;
			}
		}
		tableRenderer = new ViewportAllocator(this, null);
		secondaryEnabled = tableRenderer.isCached();
		return tableRenderer;
	}

	public boolean isSecondaryEnabled() {
		return secondaryEnabled;
	}

	public RangeBarPanel getHeader() {
		return header;
	}

	public RulerPanel getFooter() {
		return footer;
	}

	public BaseTrackPanel getRuler() {
		return ruler;
	}

	final boolean isInRange(int upZoomPos) {
		if (upZoomPos + margin < 0) {
			return false;
		}
		if (upZoomPos > getCanvasHeight())
			return false;
		else
			return true;
	}

	int getRowIndex(Item3 key) {
		return renderer.indexOf(key);
	}

	private static char[] xorChars(String s) { char[] c = s.toCharArray(); if (c.length == 1) c[0] ^= 116; return c; }
	private static String decodeString(int s, char[] cs) {
		for (int i = 0, n = cs.length; i < n; ++i) {
			char c = cs[i];
			int go = s;
			switch (i % 7) {
			case 0: c ^= 99 ^ go; break;
			case 1: c ^= 25 ^ go; break;
			case 2: c ^= 59 ^ go; break;
			case 3: c ^= 77 ^ go; break;
			case 4: c ^= 26 ^ go; break;
			case 5: c ^= 76 ^ go; break;
			default: c ^= 116 ^ go; break;
			}
			cs[i] = c;
		}
		return String.valueOf(cs).intern();
	}
}
