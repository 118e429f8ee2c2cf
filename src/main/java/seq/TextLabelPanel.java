/*
 * Paints one row for the current document, shifted down by getTrialValue. The row is highlighted
 * when the data store marks the document. The text is the name formatted by LayoutHelper in
 * compact mode, or a fixed placeholder otherwise. Height comes from getDoubledValue, and textWidth
 * measures the getLabel text of the current document.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

class TextLabelPanel extends ItemPainter {

	/**
	 * Computed once at class load. It is drawn whenever the formatted name is not shown.
	 */
	private static final String placeholder = decode2(5, xorChars2(""));
	// decoding of the encrypted string constant
	private static char[] xorChars2(String s){char[]c=s.toCharArray();if(c.length==1)c[0]^=45;return c;} private static String decode2(int k,char[]c){for(int i=0;i<c.length;i++){int m;switch(i%7){case 0:m=18;break;case 1:m=33;break;case 2:m=78;break;case 3:m=54;break;case 4:m=12;break;case 5:m=73;break;default:m=45;}c[i]^=k^m;}return new String(c).intern();}

	public TextLabelPanel(Selection model2) {
		super(model2);
	}
	
	public Dimension getMinimumSize() {
		Dimension minSize = new Dimension();
		minSize.width = 1;
		minSize.height = getDoubledValue();
		return minSize;
	}

	public Dimension getPreferredSize() {
		Dimension prefSize = new Dimension();
		prefSize.width = getParent().getWidth();
		prefSize.height = getDoubledValue();
		return prefSize;
	}

	void paintRows(Document2 trial, int rowHeight, Graphics g) {
		boolean myBatch = Selection.isCompact();
		int cnt_field = 1;
		int hdr_row = 1;
		int yOffset = getTrialValue();
		String fn_label = placeholder;

		if (trial != null && AppRuntime.getDataStore().isHighlighted((Item) trial)) {
			g.setColor(ThemeSettings.highlightColor2);
			// The fill starts at x 1 and y offset + 1 and spans width minus 2 by rowHeight minus
			// 1, which keeps the frame intact.
			g.fillRect(cnt_field, yOffset + hdr_row,
				getSize().width - (2 * cnt_field),
				rowHeight - hdr_row);
		}

		String trialName = trial.getName();

		// A null name keeps the placeholder. Outside compact mode the formatted name is replaced
		// by it as well.
		if (trialName != null) {
			fn_label = LayoutHelper.formatLabel(trialName);

			if (!myBatch) {
				fn_label = placeholder;
			}
		}

		g.setColor(Color.black);
		int sx = cnt_field;
		// Example: offset 0 and rowHeight 16 put the baseline at 12. x works out to 2 * 1 + 1 - 1
		// = 2.
		int sy = yOffset + hdr_row + rowHeight - 5;
		FontManager.applyTextAntialias((Graphics2D) g);
		g.drawString(fn_label + "", (2 * hdr_row) + sx - hdr_row, sy);
	}

	public int textWidth() {
		int maxWidth = 0;
		Document2 subtrial = model.getCurrent();

		// Returns 0 when the selection has no current document.
		if (subtrial != null) {
			FontMetrics myFm = getFontMetrics(getFont());
			String labelCopy = getLabel(subtrial);
			maxWidth = myFm.stringWidth(labelCopy);
		}

		return maxWidth;
	}
}
