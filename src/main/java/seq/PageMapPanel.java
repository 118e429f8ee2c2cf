package seq;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.print.PageFormat;

/**
 * The profile of one item: its quality value at each position, drawn as a filled chart ({@link ChartPanel})
 * over the plot area that this panel works out from the chart's size and font.
 */
class PageMapPanel extends AbstractDetailPanel {
	/** Counts the charts drawn; steers the chart's scale search. */
	private static int mode = 1;
	/** Steers the chart's loops; never set in a running program. */
	private static int modeOffset;

	final Item item;
	final Document2 viewer;
	final ChartPanel titleBar;
	byte[] pageValues;
	int pageCount;
	int maxPageValue;
	int plotLeft, plotRight, plotTop, plotBottom, plotWidth, plotHeight;
	int fontHeight, labelWidth;
	int lastIndex, pendingIndex, valueRange;

	PageMapPanel(Document2 viewer, Item item) {
		super(3, item);
		this.viewer = viewer;
		this.item = item;
		pageCount = item.getLength();
		pageValues = new byte[pageCount];
		for (int i = 0; i < pageCount; i++) {
			pageValues[i] = item.getQuality(i);
			maxPageValue = Math.max(maxPageValue, AttenuationTable.mapSpecialCode(pageValues[i]));
		}
		titleBar = new ChartPanel(this);
		setLayout(new BorderLayout());
		add(titleBar, BorderLayout.CENTER);
	}

	static int getMode() {
		return mode;
	}

	static void setMode(int value) {
		mode = value;
	}

	static int getModeOffset() {
		return modeOffset;
	}

	Item getItem() {
		return item;
	}

	@Override
	public Item getSelectedItem() {
		return item;
	}

	@Override
	protected void createDetailPanel() {
	}

	@Override
	public String getTitle() {
		return item.getName();
	}

	@Override
	public void load() {
		repaint();
	}

	@Override
	public void refresh() {
		load();
	}

	Document2 getViewer() {
		return viewer;
	}

	/** Lays the plot area into the chart's current size, leaving room for the labels. */
	void updateGeometry() {
		FontMetrics metrics = titleBar.getFontMetrics(titleBar.getFont());
		fontHeight = metrics.getHeight();
		labelWidth = Math.max(1, metrics.stringWidth("00000"));
		plotLeft = labelWidth + 4;
		plotTop = fontHeight + 2;
		plotRight = Math.max(plotLeft + 1, titleBar.getWidth() - 5);
		plotBottom = Math.max(plotTop + 1, titleBar.getHeight() - 3);
		plotWidth = plotRight - plotLeft;
		plotHeight = plotBottom - plotTop;
	}

	int pageToX(int page) {
		return pageCount == 0 ? 0 : (int) ((long) page * plotWidth / pageCount);
	}

	int xToPage(int x) {
		return plotWidth == 0 ? 1 : (int) ((long) x * pageCount / plotWidth) + 1;
	}

	int valueToY(int value) {
		return plotBottom - (valueRange == 0 ? 0 : value * plotHeight / valueRange);
	}

	int valueToY(byte value) {
		return valueToY((int) value);
	}

	@Override
	protected PrintJob createPageableModel(PageFormat pf) {
		return new FitWidthPrintable(this, titleBar.getSize());
	}
}
