/*
 * Paints the sequence bytes around the current selection as rows of characters and marks the
 * selected positions with tick lines and titles. paintComponent reads buffers 1 and 2 from the
 * model's sequence. drawBitRows draws them as a pair of rows, shifted so the selected indices line
 * up in one column, and shades cells where both rows show the same byte. drawLabels then adds the
 * ticks and titles and returns the y at which the next pair starts. For a bidirectional sequence a
 * second pair compares buffer 1 with buffer 3, indexed from its end.
 */
package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

class BitRowPanel extends JPanel {
	/**
	 * Two entries built once at class load: entry 1 sits between an axis title and its 1-based
	 * index, and entry 0 is appended to the second title of the extra row pair.
	 */
	private final static String[] labels;
	static {
		String s = "";
		String[] a = new String[2];
		int i = 0;
		int n = s.length();
		int p = -1;
		int step = 10;
		java.util.Arrays.fill(a, "");
		while (n > 0) {
			a[i++] = decryptString(13, toChars(s.substring(++p, p += step))).intern();
			if (p >= n)
				break; 
			step = s.charAt(p);
		}		
		labels = a;
	}

	private final int margin = 10;
	final SequenceViewPanel2 model; // the view whose rows are drawn
	
	BitRowPanel(SequenceViewPanel2 model) {
		super();
		this.model = model;
	}

	/**
	 * The access argument is not kept, so this builds the same panel as the one-argument form.
	 */
	BitRowPanel(SequenceViewPanel2 model, SequenceViewAccess access) {
		this(model);
	}
	
	
	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		g2.setColor(Color.black);
		String[] charStrings = SequenceViewPanel2.getStringCache();
		Font baseFont = model.getBaseFont();
		g2.setFont(baseFont);

		// lay out bits in two rows
		int cellSize = model.getCellSize();
		// The first row's baseline sits one cell below the top margin, and the second row of each
		// pair is drawn one cellSize lower.
		int y = margin + cellSize;
		byte[] bytes1 = model.sequence.getBuffer(1);
		byte[] bytes2 = model.sequence.getBuffer(2);
		Rectangle rect = getVisibleRect();
		int rectWidth = (int) rect.getWidth();
		int hMax = model.computeMaxScale();
		int fh2 = model.getFontAscent();
		// Counts the whole cells that fit the visible width; drawBitRows draws one more so that a
		// partial cell at the right edge is filled.
		int nBoxes = rectWidth / hMax;
		boolean hasExtra = model.sequence.isBidirectional();
		int nSelected = model.maxSelectionIndex();
		// fw is the x of the column holding the selected index, because drawBitRows shifts both
		// rows left by nSelected cells.
		int fw = nSelected * hMax;
		// selection indices, 0 when nothing is selected
		
		int iSel1 = (model.selectedX > -1 ? model.selectedX : 0);
		int jSel1 = (model.selectedY > -1 ? model.selectedY : 0);		
		int jSel2 = jSel1;
		drawBitRows(g2, bytes1, bytes2, rect.x, y, nSelected, cellSize, hMax, fh2, nBoxes, iSel1, jSel2);
		int y0 = drawLabels(g2, baseFont, fw, y, cellSize, hMax, fh2, iSel1, jSel1, false);
		if (hasExtra) {
			byte[] bytes3 = model.sequence.getBuffer(3);
			// The third buffer is indexed from its end: with length 100 and jSel1 0, this row
			// aligns on index 99.
			jSel2 = bytes3.length - jSel1 - 1;

			drawBitRows(g2, bytes1, bytes3, rect.x, y0 + cellSize, nSelected, cellSize, hMax, fh2, nBoxes, iSel1, jSel2);
			drawLabels(g2, baseFont, fw, y0 + cellSize, cellSize, hMax, fh2, iSel1, jSel1, true);
		}

		// The shared string cache is replaced after painting unless Flag is set.
		if (!Flag.isSet()) {
			// reset the string cache
			SequenceViewPanel2.setStringCache(new String[2]);
		}
	}

	private void drawBitRows(Graphics2D g2, byte[] bytes1, byte[] bytes2, int x, int y, int nSelected, 
			int hSpace, int hMax, int fh2, int nBoxes, int iSel1, int jSel2) {
		// Offsetting by nSelected puts the selected index at box nSelected: with nSelected 5 and
		// iSel1 12, box 0 shows index 7 and box 5 shows index 12. ix starts at the box under the
		// visible left edge.
		int i0 = -nSelected + iSel1;
		int j0 = -nSelected + jSel2;
		byte b1, b2;
		Color color0 = g2.getColor();
		String[] strings = SequenceViewPanel2.getStringCache();
		for (int ix = x / hMax, i = i0 + ix, j = j0 + ix, pt = ix * hMax, k = 0; k <= nBoxes; i++, j++, pt += hMax, k++) {
			if (i >= 0 && i < bytes1.length) {
				b1 = bytes1[i];
				// Each byte is rendered as a one-byte string decoded with the platform default
				// charset.
				g2.drawString(new String(new byte[] { b1 }), pt, y);
				if (strings != null)
					b1 = Byte.MIN_VALUE;
			} else {
				// Byte.MIN_VALUE marks a cell with nothing to compare, so a real byte of that
				// value is never shaded.
				b1 = Byte.MIN_VALUE;
			}
			if (j >= 0 && j < bytes2.length) {
				b2 = bytes2[j];
				g2.drawString(new String(new byte[] { b2 }), pt, y + hSpace);
				if (strings != null)
					b2 = Byte.MIN_VALUE;
			} else {
				b2 = Byte.MIN_VALUE;
			}
			if (b1 != Byte.MIN_VALUE && b1 == b2) {
				// shade cells where both rows show the same byte
				g2.setColor(SequenceViewPanel2.faintColor);
				// Shading covers each glyph's ascent band and ends one pixel below the baseline.
				g2.fillRect(pt, y - fh2 + 1, hMax, fh2);
				g2.fillRect(pt, y + hSpace - fh2 + 1, hMax, fh2);
				g2.setColor(color0);
			}
			if (strings != null)
				break;
		}
	}

	private int drawLabels(Graphics2D g2, Font baseFont, int fw, int y, int hSpace, int hMax, int fh2, int iSel1, int jSel1, boolean isExtra) {
		Font font = model.getScaledFont();
		int fontsize = font.getSize();
		g2.setFont(font);
		// dw is about half a cell and at least 1: for hMax 12 it is 5, which puts the two tick
		// lines at fw+5 and fw+10.
		int dw = Math.max(1,((int) (hMax / 2)) - 1);
		int fw1 = fw + dw;
		String title1 = model.xTitle +  labels[1] + (iSel1 + 1);
		String title2 = model.yTitle +  labels[1] + (jSel1 + 1);
		if (isExtra)
			title2 += labels[0];
		FontMetrics f = model.overviewView.getFontMetrics(font);
		int w1 = f.stringWidth(title1);
		int w2 = f.stringWidth(title2);
		int wLabel = Math.max(w1, w2);
		int w1x = fw1 + hMax;
		int w2x = fw1 + hMax;
		// When a title placed right of the ticks would reach the panel edge, each title moves left
		// so that it ends hMax before the first tick.
		if (fw1 + hMax + 2 >= getWidth() - wLabel) {
			w1x = fw1 - w1 - hMax;
			w2x = fw1 - w2 - hMax;
		}
		int fw2 = fw1 + dw;
		// The top title sits just above the first row's glyphs, and the bottom title sits just
		// below the second row.
		int a = y - fh2 - 1;
		g2.drawLine(fw1, a, fw1, a - fontsize);
		g2.drawLine(fw2, a, fw2, a - fontsize);
		g2.drawString(title1, w1x, a);
		a = y + hSpace + fh2 + 1;
		g2.drawLine(fw1, a, fw1, a - fontsize);
		g2.drawLine(fw2, a, fw2, a - fontsize);
		g2.drawString(title2, w2x, a);
		g2.setFont(baseFont);
		
		// Returns the y one cell below the bottom title's baseline; paintComponent uses it to
		// place the extra row pair.
		return y + hSpace + fh2 + 1 + hSpace;
		
	}


	/**
	 * A one-char array is XORed with 59 before decryptString handles it, and longer arrays pass
	 * through unchanged.
	 */
	static final private char[] toChars(String sb) {
		char[] chars = sb.toCharArray(); 
		if (chars.length == 1) chars[0] ^= 59;
		return chars;
	}

	/**
	 * XORs each char in place with nkey combined with one of seven constants chosen by i % 7, so
	 * one nkey gives a pattern that repeats every seven positions.
	 */
	static final private String decryptString(int nkey, char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int key = nkey;
			switch(i % 7) {
			case 0:
				key ^= 119;
				break;
			case 1:
				key ^= 46;
				break;
			case 2:
				key ^= 74;
				break;
			case 3:
				key ^= 119;
				break;
			case 4:
				key ^= 74;
				break;
			case 5:
				key ^= 8;
				break;
			default:
				key ^= 59;
				break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}


}
