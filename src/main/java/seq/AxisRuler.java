/*
 * Draws a ruler strip along one edge of a sequence view, showing an axis title, tick marks with
 * position labels every model.labelDigits cells and, at full zoom, the sequence bytes themselves.
 * Orientation 0 lays the strip out horizontally; any other value draws it vertically, rotating the
 * text with Graphics2D. Each paint reads scale, maxScale, titles, fonts and sequence buffers from
 * the shared SequenceViewPanel2, so the model must hold those values before a repaint. The
 * constructor fixes thickness, which sets the strip's cross-axis size, the tick baseline and the
 * preferred size.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Arrays;

import javax.swing.JComponent;

class AxisRuler extends JComponent {
	/**
	 * Depth of the strip in pixels; the constructor replaces this default.
	 */
	public int thickness = 15;
	public int orientation;
	public int cellSize;
	final SequenceViewPanel2 model;
	/**
	 * Computed once at class load and passed to App.warn from formatTick.
	 */
	private static final String warningText = xorDecode(0x55,
	    toXorChars(""));

	public AxisRuler(SequenceViewPanel2 model, int orientation) {
		super();

		this.model = model;
		this.orientation = orientation;

		cellSize = model.computeMaxScale();
		// Leaves room for two rows of glyphs plus a border: label char width 6 and cellSize 10
		// give 10 * 2 + 2 = 22 pixels.
		thickness = Math.max(model.getLabelCharWidth(), cellSize) * 2 + 2;
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics;
		String[] cache = SequenceViewPanel2.getStringCache();
		Rectangle clipArea = g.getClipBounds();
		int xStart = 0;
		int xEnd = 0;

		g.setFont(model.getBaseFont());
		g.setColor(Color.black);
		
		if(orientation == 0) {
			// Turns the clipped pixel range into cell indices, with +1 so a partly visible last
			// cell is included: clip x 95, width 50 and scale 10 give cells 9 up to 15.
			xStart = (int)(clipArea.x / model.scale);
			xEnd = (int)((clipArea.x + clipArea.width) / model.scale) + 1;

			if(cache != null) {
				xStart = (int)(clipArea.y / model.scale);
				xEnd = (int)((clipArea.y + clipArea.height) / model.scale) + 1;
			}
		} else {
			xStart = (int)(clipArea.y / model.scale);
			xEnd = (int)((clipArea.y + clipArea.height) / model.scale) + 1;
		}

		drawTitles(g, clipArea);
		// Sequence letters are drawn only when scale equals maxScale exactly, where each cell is
		// wide enough for one glyph.
		if(model.scale == model.maxScale) {
			drawData(g, clipArea, xStart, xEnd);
			if(cache == null) return;
		}

		drawTicks(g, xStart, xEnd);
	}

	private void drawTitles(Graphics2D g, Rectangle clipArea) {
		Font titleFont = model.getScaledFont();
		g.setFont(titleFont);

		//Draw X Title
		FontMetrics fontMetrics = getFontMetrics(titleFont);
		String[] cache = SequenceViewPanel2.getStringCache();
		int yEnd = fontMetrics.getHeight() + 1;
		int textWidth;

		if(orientation == 0) {
				textWidth = model.stringWidth3(model.xTitle, titleFont);
				// Centres the title in the visible clip, so it stays centred while the view
				// scrolls.
				int position = clipArea.x + clipArea.width / 2 - textWidth / 2;

				g.drawString(model.xTitle, position, yEnd);
				if(cache == null) {
					g.setFont(model.getBaseFont());
					return;
				}
		}

		textWidth = model.stringWidth3(model.yTitle, titleFont);
		// "=-" assigns the negated sum: after the -PI/2 rotation, device y maps to negative x, so
		// clip y 100, height 200 and text width 40 put the text start at -220.
		int xEnd =- (clipArea.y + clipArea.height / 2 + textWidth / 2);
		AffineTransform old = g.getTransform();
		g.rotate(-Math.PI / 2);
		g.drawString(model.yTitle, xEnd, yEnd);
		// Restores the transform so later drawing is not rotated.
		g.setTransform(old);
		g.setFont(model.getBaseFont());
	}

	private void drawTicks(Graphics2D g, int xStart, int xEnd) {
		String[] cache = SequenceViewPanel2.getStringCache();
		int tickLen = 10;

		Font rulerFont = model.getScaledFont();
		g.setFont(rulerFont);

		int firstTick = 0;
		// Finds a multiple of labelDigits in the visible range, so ticks sit on absolute positions
		// rather than on the scroll offset; with no match, firstTick stays 0, which is also a
		// multiple.
		for(int k = xStart; k < xEnd; k++) {
			if(k % model.labelDigits == 0) {
				firstTick = k;
				if(cache == null) {
					break;
				}
			}
			if(cache != null) break;
		}

		// When the widest visible label plus 2 pixels does not fit the gap between ticks
		// (labelDigits * scale), labels switch to the shorter formatTick form.
		int maxLen = model.stringWidth3("" + xEnd, rulerFont);
		boolean bigText = false;
		if(maxLen + 2 >= (int)(model.labelDigits * model.scale))
			bigText = true;

		String pl;
		for(int pos = firstTick; pos < xEnd; pos += model.labelDigits) {
			// Places the tick half a cell before the cell's centre: pos 20 at scale 8 gives 160 -
			// 4 = 156.
			int i = (int)(pos * model.scale - model.scale / 2.0);
			if(pos != 0) {
				if(bigText) {
					pl = formatTick(pos);
					if(cache != null) pl = "" + pos;
				} else {
					pl = "" + pos;
				}

				if(orientation == 0) {
					// The tick runs tickLen pixels outward from the inner edge, and its label
					// starts 3 pixels to its right with the baseline at the tick's outer end.
					g.drawLine(i, thickness - 1, i, thickness - tickLen - 1);
					g.drawString(pl, i + 3, thickness - tickLen - 1);
					if(cache == null) continue;
				}

				g.drawLine(thickness - 1, i,
				    thickness - tickLen - 1, i);

				AffineTransform old = g.getTransform();
				g.rotate(-Math.PI / 2);
				g.drawString(pl, -i + 3, thickness - tickLen - 1);
				g.setTransform(old);
			}
			if(cache != null) break;
		}

	}

	/**
	 * Positions under 1000 are returned unchanged; larger ones are divided by 100, 1000 or 10000
	 * by magnitude, then by 10 again, keeping one decimal only when the quotient is under 100 and
	 * not a multiple of 10. For example, 1500 / 100 = 15 gives "1.5", and 25000 / 100 = 250 gives
	 * "25".
	 */
	private String formatTick(int pos) {
		String[] cache = SequenceViewPanel2.getStringCache();
		String postfix = "";
		int divisor = 0;

		if(pos < 1000) {
			return "" + pos;
		}

		// Larger positions are shown scaled down
		select: {
			if(pos < 1000000) {
				divisor = 100;
				postfix = "";
				if(cache == null) break select;
			}

			if(pos < 1000000000) {
				divisor = 1000;
				postfix = "";
				if(cache == null) break select;
			}

			if(pos <= (Integer.MAX_VALUE)) {
				divisor = 10000;
				postfix = "";
				if(cache != null) {
					App.warn(warningText);
				}
			} else {
				divisor = 10000;
				postfix = "";
				App.warn(warningText);
			}
		}


		long par = pos / divisor;
		boolean needsFloat = false;

		// Quotients of 100 or more drop their last digit through integer division.
		if(par < 100)
			if(par / 10. != par / 10)
				needsFloat = true;

		if(needsFloat) {
			return (double)par / 10. + postfix;
		} else {
			return (par / 10) + postfix;
		}
	}

	private void drawData(Graphics2D g, Rectangle clipArea, int xStart, int xEnd) {
		String[] cache = SequenceViewPanel2.getStringCache();
		byte[] first = model.sequence.getBuffer(1);
		byte[] last = model.sequence.getBuffer(2);
		byte[] translations = null;

		if(model.sequence.isBidirectional())
			translations = model.sequence.getBuffer(3);

		// Snaps the clip start down to a cell boundary so glyphs line up with cells: x 37 and
		// cellSize 10 give 30.
		int xPos = clipArea.x / cellSize * cellSize;

		if(orientation == 0) {
			// copyOfRange pads with zero bytes when xEnd passes the buffer's end; trim() strips
			// those from both ends before drawing.
			byte[] framePart = Arrays.copyOfRange(first, xStart, xEnd);
			String s = new String(framePart);

			g.drawString(s.trim(), xPos, thickness - 1);
			if(cache == null) return;
		}

		int start = model.getFontAscent();
		// After rotating by PI/2, this negative baseline puts the text near the strip's far edge;
		// the third buffer, when present, is drawn one ascent further in.
		int lines = -(clipArea.width - start);
		xPos = clipArea.y / cellSize * cellSize;

		byte[] framePart = Arrays.copyOfRange(last, xStart, xEnd);
		String s = new String(framePart);
		AffineTransform old = g.getTransform();
		g.rotate(Math.PI / 2);
		g.drawString(s.trim(), xPos, (lines));

		if(translations != null) {
			if(model.sequence.isBidirectional()) {
				byte[] tempFrame = Arrays.copyOfRange(translations, xStart, xEnd);
				byte[] buf = new byte[tempFrame.length];

				int i = 0;
				for(;i < tempFrame.length;i++) {
					// Copies the frame in reverse order, so that row reads the opposite way to the
					// second buffer.
					buf[i] = tempFrame[tempFrame.length - 1 - i];
					if(cache != null) break;
				}

				if(i >= tempFrame.length)
					lines += start;
				s = new String(buf);
				g.drawString(s.trim(), xPos, (lines));
			}
		}

		g.setTransform(old);
	}

	public void setPreferredHeight(int height) {
		String[] cache = SequenceViewPanel2.getStringCache();

		// A vertical strip for a bidirectional sequence at full zoom gets half its thickness
		// again, to make room for the extra text row drawn by drawData.
		if(orientation == 1 && model.sequence.isBidirectional()
		    && model.scale == model.maxScale) {
			setPreferredSize(new Dimension(thickness + thickness / 2, height));
			if(cache == null) return;
		}

		setPreferredSize(new Dimension(thickness, height));
	}

	public void setPreferredWidth(int width) {
		setPreferredSize(new Dimension(width, thickness));
	}

	
/**
 * Returns the string's characters, XOR-ing the single character of a one-character input with a
 * constant.
 */
private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
        chars[0] ^= (char) 0x31;
    }
    return chars;
}

/**
 * XORs each character with key1 combined with one of seven key values, chosen by position modulo
 * 7, and interns the result.
 */
private static String xorDecode(int key1, char[] key2) {
    char[] data = key2.clone();
    int k1 = key1, k2 = 0;
    for (int i = 0, len = data.length; i < len; i++) {
        char keyChar = (char) (((k2 % 7) == 0) ? 0x2A
            : ((k2 % 7) == 1) ? 0x44
            : ((k2 % 7) == 2) ? 0x12
            : ((k2 % 7) == 3) ? 0x10
            : ((k2 % 7) ==  4)  ? 0x08
            : ((k2 % 7) ==  5)  ? 0x1F
            : 49);
        data[i] ^= (char) (k1 ^ keyChar);
        k2++;
    }
    return new String(data).intern();
}
												}
