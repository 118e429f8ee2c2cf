/*
 * Paints a list of text lines, one per base-height row, with shared-colour separators and a frame
 * whose right edge is three pixels thick. The height follows pageView's line count times the row
 * height. getLines uses the line cache labels only when the theme font name equals strings[1];
 * otherwise it returns the single line strings[0]. The static block fills the strings table once
 * at class load through the private xorChars and decode helpers.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class MultiLinePanel extends LicenseCheckedPanel {

	/**
	 * Taken from AppRuntime's config at construction, not from App.getTheme, and used only for the
	 * font-name check.
	 */
	private ThemeSettings theme = AppRuntime.getConfig();
	/**
	 * One Dimension object is shared by both size methods. Callers receive the same instance, and
	 * each call overwrites it.
	 */
	private Dimension size;
	private PageView pageView;

	/**
	 * By use: entry 0 is the fallback line, entry 1 is the font name compared in getLines, and
	 * entry 2 is the single label that gets replaced.
	 */
	private static final String[] strings;

	static {
		final String[] strs = new String[3];
		int idx = 0;
		final String payload = "";
		int off = -1, maxLen = 11;
		// payload holds length-prefixed encrypted chunks
		java.util.Arrays.fill(strs, "");
		// Each pass turns the maxLen chars after the marker position into the next entry, then
		// reads the char that follows as the next chunk length. The first chunk length is 11.
		while (payload.length() > 0) {
			off++;
			String text = payload.substring(off, off + maxLen);
			String decodedText = decode(3, xorChars(text));
			strs[idx++] = decodedText;
			off += maxLen;
			if (off >= payload.length()) {
				break;
			}
			maxLen = payload.charAt(off);
		}
		strings = strs;
	}

	public MultiLinePanel(PageView pageView) {
		this.pageView = pageView;
		size = new Dimension();
		setFont(labelFont());
		this.setBackground(Color.white);
	}

	public Dimension getMinimumSize() {
		size.width = 1;
		int rows = pageView.getLineCount();
		int rowHeight = measureBase();
		// Example: 4 lines at 15 pixels give 60. Zero lines give height 0.
		size.height = rows * rowHeight;
		return size;
	}

	public Dimension getPreferredSize() {
		size.width = getParent().getWidth();
		int rows = pageView.getLineCount();
		int rowHeight = measureBase();
		size.height = rows * rowHeight;
		return size;
	}

	public void paintComponent(Graphics g) {
		boolean myBatch = Selection.isBatchMode();
		Font myFont = labelFont();
		boolean myBatch2 = myBatch;
		g.setFont(myFont);
		setFont(myFont);
		super.paintComponent(g);

		int rowHeight = measureBase();
		g.setColor(Color.black);
		FontManager.applyTextAntialias((Graphics2D) g);
		String[] lines = getLines();

	PaintLines:
		for (int i = 0; i < lines.length; i++) {
			// In batch mode this returns on the first pass, so no rows and no frame are drawn
			// unless lines is empty.
			if (myBatch2) {
				return;
			}

			// Adds a separator at y = i * rowHeight above every row except the first.
			if (i > 0) {
				g.setColor(ThemeSettings.getSharedColor());
				g.drawLine(0, i * rowHeight, getSize().width - 1, i * rowHeight);
				g.setColor(Color.black);
			}

			// The baseline sits 2 pixels above the bottom of row i.
			g.drawString(lines[i], 2, (i + 1) * rowHeight - 2);
			if (myBatch2) {
				break PaintLines;
			}
		}

		Dimension size = getSize();
		drawBorder(g, size, ThemeSettings.getSharedColor());
	}

	/**
	 * Draws the same frame as ItemPainter.drawBorder plus the two inner right-edge lines, so this
	 * panel matches the item painters.
	 */
	private void drawBorder(Graphics g, Dimension size, Color sharedColor) {
		g.setColor(sharedColor);
		g.drawLine(0, 0, size.width - 1, 0);
		g.drawLine(0, 1, 0, size.height - 1);
		g.drawLine(1, size.height - 1, size.width - 1, size.height - 1);
		g.drawLine(size.width - 1, 1, size.width - 1, size.height - 2);
		g.drawLine(size.width - 2, 1, size.width - 2, size.height - 2);
		g.drawLine(size.width - 3, 1, size.width - 3, size.height - 2);

	}

	private String[] getLines() {
		boolean myBatch = Selection.isBatchMode();
		String[] lines = null;

		String targetFont = strings[1];

		if (theme.getFontName().equals(targetFont)) {
			lines = pageView.getLineCache().getLabels();

			// Replacing the single label writes into the array that getLabels returned.
			if (lines.length == 1 && lines[0].equals(strings[2])) {
				lines[0] = strings[0];
			}

			if (myBatch) {
				lines = new String[] { strings[0] };
			}
		} else {
			lines = new String[] { strings[0] };
		}

		return lines;
	}

	/**
	 * Flips only the first char, and only when the input is exactly one char long.
	 */
	private static char[] xorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 110;
		}
		return c;
	}

	/**
	 * XORs each char with k and with a key that cycles over seven values by position, then interns
	 * the result.
	 */
	private static String decode(int k, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int m;
			switch (i % 7) {
			case 0:
				m = 122;
				break;
			case 1:
				m = 96;
				break;
			case 2:
				m = 55;
				break;
			case 3:
				m = 81;
				break;
			case 4:
				m = 32;
				break;
			case 5:
				m = 92;
				break;
			default:
				m = 110;
			}
			chars[i] ^= k ^ m;
		}
		return new String(chars).intern();
	}
}
