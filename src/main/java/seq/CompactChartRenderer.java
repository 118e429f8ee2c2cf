/*
 * Chart renderer with no margins or trailing gap, whose row height is the font's line height
 * instead of a share of the page height.
 */
package seq;

import java.awt.Graphics;

public class CompactChartRenderer extends ChartRenderer {

	@Override
	protected int trailingGap() { return 0; }
	@Override
	protected int leftMargin() { return 0; }
	@Override
	protected int topMargin() { return 0; }
	@Override
	protected int depthFor(double pageHeight, Sequencer data, Graphics g) {
		return FontManager.lineHeight(g.getFontMetrics());
	}
	@Override
	protected int textWidth(String node) {
		return (int) (measureText(node) * depth - depth/2);
	}
}
