/*
 * Paints the match grid for the model: light gray lines every labelDigits cells, then black
 * segments, then the selected row and column. Each cell index maps to pixels by multiplying by
 * model.scale. drawStrokes draws a diagonal segment for each forward match. For bidirectional
 * sequences it also draws an anti-diagonal for each reverse match. Only segments and lines that
 * meet the visible rectangle are drawn.
 */
package seq;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

class GridPanel extends JPanel {

	final SequenceViewPanel2 model; // the view whose grid is drawn

	GridPanel(SequenceViewPanel2 model) {
		super();
		this.model = model;
	}

	/**
	 * The access argument is ignored, as with the one-argument constructor.
	 */
	GridPanel(SequenceViewPanel2 model, SequenceViewAccess access) {
		this(model);
	}
	

	@Override
	public void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;

		Font baseFont = model.getBaseFont();
		g2.setFont(baseFont);
		Rectangle rect = getVisibleRect();
		drawGrid(g2, rect);
		// draw diagonals
		g2.setColor(Color.black);
		// Strokes are drawn over the grid lines, and the markers come last so that the selection
		// stays on top.
		drawStrokes(g2, rect);
		// draw highlighted column and row with their labels
		drawMarkers(g2, rect);
	}


	private void drawStrokes(Graphics2D g2, Rectangle rect) {
		String[] strings = SequenceViewPanel2.getStringCache();
		int rx = (int) rect.getX();
		int ry = (int) rect.getY();
		int rw = (int) getVisibleRect().getWidth();
		int rh = (int) getVisibleRect().getHeight();
		int count = model.sequence.getWindowSize();
		int pitch = model.sequence.getStep();
		
		// Each segment spans pitch cells diagonally. If that rounds to 0 pixels, a 2-pixel stroke
		// keeps it visible, and that stroke stays set until drawMarkers replaces it.
		int m = (int) (model.scale*pitch);
		if (m == 0)
			g2.setStroke(new BasicStroke(2f));
		int n = model.matrix.getForwardCount();
		int i = 0;
		// j holds the x coordinate in the first pass and the index in the second
		int j;
		int current = 0;
		int last = 0;
		boolean boundsSet;
		// diagonal segments of the first matrix
		while (true) {
			if (i < n) {
				// A forward entry's position gives the x of the segment start and its length gives
				// the y.
				j = (int) (model.matrix.getForwardPosition(i) * model.scale);
				int y1 = (int) (model.matrix.getForwardLength(i) * model.scale);
				current = i;
				last = n - 1;
				if (strings != null) {
					boundsSet = true;
					break;
				}
				// The final segment spans the whole window size rather than one step.
				if (current == last)
					m = (int) (count * model.scale);
				if (j + m > rx && j < rx + rw && y1 + m > ry && y1 < ry + rh)
					g2.drawLine(j, y1, j + m, y1 + m);
				i++;
				if (strings == null)
					continue;
			}
			// Without reverse data, only the forward segments are drawn.
			if (!model.sequence.isBidirectional())
				return;
			m = (int) (model.scale * pitch);
			i = model.matrix.getReverseCount();
			j = 0;
			boundsSet = false;
			break;
		}
		// anti-diagonal segments of the second matrix; i now holds its count
		while (true) {
			// The loop alternates between two kinds of pass. A pass with boundsSet false stores j
			// and the reverse count in current and last. The next pass draws segment j, and the
			// loop stops once j reaches the count.
			if (boundsSet) {
				if (current >= last)
					break;
				int x2 = (int) (model.matrix.getReversePosition(j) * model.scale);
				int y2 = (int) (model.matrix.getReverseLength(j) * model.scale);
				if (j == i - 1)
					m = (int) (count * model.scale);
				// Reverse segments rise to the right, from (x2, y2) to (x2+m, y2-m), and their
				// visibility test uses inclusive bounds.
				if (x2 + m >= rx && x2 < rx + rw && y2 - m >= ry && y2 <= ry + rh)
					g2.drawLine(x2, y2, x2 + m, y2 - m);
				j++;
				if (strings != null)
					break;
				boundsSet = false;
			} else {
				current = j;
				last = i;
				boundsSet = true;
			}
		}

	}


	private void drawMarkers(Graphics2D g2, Rectangle rect) {
		if (model.selectedX >= 0 && model.selectedY >= 0) {
			// Each bar is one cell wide and at least one pixel. It spans the grid or the visible
			// rectangle, whichever is smaller.
			int size = Math.max((int) model.scale, 1);
			g2.setColor(SequenceViewPanel2.highlightColor);
			int vx0 = rect.y;
			int vy0 = (int) (model.selectedX * model.scale);
			int hx0 = (int) (model.selectedY * model.scale);
			g2.fillRect(vy0, vx0, size, Math.min((int) (model.rows * model.scale), rect.height));
			int hy0 = rect.x;
			g2.fillRect(hy0, hx0, Math.min((int) (model.columns * model.scale), rect.width), size);
			// numeric label
			g2.setStroke(new BasicStroke(1f));
			int wGap = (int) Math.max(1, model.scale);
			// Labels show 1-based indices. The column label sits 20 pixels below the visible top
			// and the row label 10 pixels right of the visible left.
			String vLabel = String.valueOf(model.selectedX + 1);
			String hLabel = String.valueOf(model.selectedY + 1);
			g2.drawString(vLabel, vy0 + wGap, vx0 + 20);
			g2.drawString(hLabel, hy0 + 10, hx0 - wGap);
		}

	}


	/** paint the light gray grid lines
	 * 
	 * @param g2
	 * @param rect
	 */
	private void drawGrid(Graphics2D g2, Rectangle rect) {
		g2.setColor(Color.lightGray);
		String[] strings = SequenceViewPanel2.getStringCache();
		int rx = (int) rect.getX();
		int ry = (int) rect.getY();
		int rw = (int) rect.getWidth();
		int rh = (int) rect.getHeight();
		// Only lines between the first visible column irx and irx+ncols are drawn.
		int ncols = (int) (rw / model.scale);
		int irx = (int) (rx / model.scale);
		double dd = model.scale / 2.0;
		// Lines fall every labelDigits cells, and labelDigits must be positive for the loops to
		// advance.
		int m = model.labelDigits;
		int mm = 0;
		do {
			if (m <= model.columns) {
				mm = m;
				if (strings != null) {
					irx = mm;
					break;
				}
				if (mm >= irx && m <= irx + ncols) {
					// The offset of half a cell plus one pixel puts the line between cells: scale
					// 4 and m 10 give x = 40 - 2 - 1 = 37.
					int x = (int) (m * model.scale - dd - 1.0);
					g2.drawLine(x, ry, x, ry + rh );
				}
				m += model.labelDigits;
			} else {
				// mm and irx are reused for the horizontal pass, as the visible row count and the
				// first visible row.
				mm = (int) (rh / model.scale);
				irx = (int) (ry / model.scale);
				break;
			}
		} while (strings == null);
 
		// now horizontal lines
		m = model.labelDigits;
		do {
			if (m > model.rows)
				break;
			if (m >= irx && m <= irx + mm) {
				int y = (int) (m * model.scale - dd - 1.0);
				g2.drawLine(rx, y, rx+ rw, y);
			}
			m += model.labelDigits;
		} while (strings == null);
	}



}
