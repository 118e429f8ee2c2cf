/*
 * Prints a JTable across pages, scaled to the imageable width, with the table header repeated on
 * every page. computeLayout derives the scale, scaled header height, rows per page and page count
 * into a LayoutState. countPages and paintPage each recompute that layout. paintTable draws one
 * page's row slice and then the table header above it.
 */
package seq;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

import javax.swing.JTable;

public class TablePrintable extends PrintJob {
	private String title;
	private JTable table;
	private Graphics graphics;
	/**
	 * Prefix put in front of the title passed to init, produced once when the class loads.
	 */
	private static final String titlePrefix = decrypt(113, toKeyChars(""));

	public TablePrintable(PageFormat pf, String title, JTable table,
			Graphics graphics) {
		this.table = table;
		this.graphics = graphics;
		this.title = title;
		super.init(pf, titlePrefix + title);
	}

	@Override
	protected int countPages(PageFormat pf) {
		LayoutState state = computeLayout(pf);
		return LayoutState.getCount(state);
	}

	@Override
	protected void paintPage(Graphics g, PageFormat pf, int marker) {
		LayoutState state = computeLayout(pf);
		Graphics2D g2D = (Graphics2D) g;

		// The clip spans the imageable width, held in StartY, and the imageable height, held in
		// EndY.
		g2D.setClip(0, 0, (int) Math.floor(LayoutState.getStartY(state)),
				(int) Math.floor(LayoutState.getEndY(state)));
		// The header runs across the imageable width and shows the total page count.
		PagePrinter3.drawHeader(g2D, marker, (int) Math.floor((double) LayoutState
				.getStartY(state)), title, LayoutState.getCount(state), false);

		paintTable(g2D, marker, state);
		g2D.dispose();
	}

	void paintTable(Graphics2D g2D, int marker, LayoutState state) {
		// Moves down past the page header (Width) and the scaled table header (Height). It then
		// moves up by marker times the slice height (Angle), so this page's rows land just below
		// both headers.
		g2D.translate(0, LayoutState.getWidth(state)
				+ LayoutState.getHeight(state));
		g2D.translate(0, -marker * LayoutState.getAngle(state));

		int[] unused = PrintPreviewPanel2.getFlags();

		double preDouble = LayoutState.getStartY(state);

		// In the shifted space, the clip covers only this page's slice: it starts at marker times
		// the slice height, is one slice tall and is as wide as the page.
		g2D.setClip(0,
				(int) (marker * LayoutState.getAngle(state)),
				(int) Math.ceil((double) preDouble),
				(int) Math.ceil((double) LayoutState.getAngle(state)));

		// The scale fits the total column width to the imageable width. The inverse scale after
		// painting undoes it before the next translations.
		g2D.scale(LayoutState.getStartX(state), LayoutState.getStartX(state));
		table.paint(g2D);
		g2D.scale(1.0 / LayoutState.getStartX(state),
				1.0 / LayoutState.getStartX(state));
		// Undoes the page shift and steps back by the scaled table header height, leaving the
		// origin just below the page header, where the table header is painted.
		g2D.translate(0, marker * LayoutState.getAngle(state));
		g2D.translate(0, -LayoutState.getHeight(state));
		g2D.setClip(
				0,
				0,
				(int) Math.ceil((double) preDouble),
				(int) Math.ceil((double) (LayoutState.getHeight(state) + LayoutState
						.getWidth(state))));

		g2D.scale(LayoutState.getStartX(state), LayoutState.getStartX(state));
		table.getTableHeader().paint(g2D);
		if (!ListenerHub.isDisabled()) {
			PrintPreviewPanel2.setFlags(new int[5]);
		}
	}

	/**
	 * For example, take an imageable area of 500 x 700, total column width 1000, table header 20,
	 * page header 40, row height 16 and 200 rows. That gives scale 0.5, scaled table header 10,
	 * row 8, and 650 available. Rows per page are 81 - 1 = 80, the slice height is 640, and there
	 * are 3 pages.
	 */
	LayoutState computeLayout(PageFormat pageFormat) {
		int f2[] = PrintPreviewPanel2.getFlags();
		LayoutState state = new LayoutState(this);

		LayoutState.setStartY(state, pageFormat.getImageableWidth());
		LayoutState.setEndY(state, pageFormat.getImageableHeight());
		LayoutState.setWidth(state, PagePrinter3.measureHeader(
				(Graphics2D) graphics, false));

		double tw = (double) table.getColumnModel().getTotalColumnWidth();

		// Scale is the imageable width divided by the total column width, stored in StartX.
		LayoutState.setStartX(state, LayoutState.getStartY(state) / tw);
		LayoutState.setHeight(state, (double) table.getTableHeader().getHeight()
				* LayoutState.getStartX(state));

		double rh = (double) table.getRowHeight()
				* LayoutState.getStartX(state);
		double availHeight = LayoutState.getEndY(state)
				- LayoutState.getHeight(state) - LayoutState.getWidth(state);
	   // Rows per page is the whole number of scaled rows that fit under both headers, minus one.
	   LayoutState.setMode(state, (int) (availHeight / rh) -  1);
      LayoutState.setAngle(state, rh * LayoutState.getMode(state));

      // Rounding up gives a partly filled last slice its own page.
      double rows = (double) table.getRowCount() / LayoutState.getMode(state);
      LayoutState.setCount(state, (int) Math.ceil((double) rows));

      if (f2 != null) {
         ListenerHub.setDisabled(ListenerHub.isDisabled());
      }

		return state;
	}

	/**
	 * A single-character input is also XORed with 80. Other lengths pass through unchanged.
	 */
	private static char[] toKeyChars(String crypted) {
		char[] cr;

		cr = crypted.toCharArray();
		if (cr.length == 1)
			cr[0] = (char) (cr[0] ^ 80);

		return cr;
	}

	/**
	 * XORs each char, in place, with the key and with a value chosen by position modulo 7, then
	 * interns the result.
	 */
	private static String decrypt(int TYPE_KEY, char[] crypted) {
		int enigma, TABLE = 0;
		char m;

		// Decryption
		while (crypted.length > TABLE) {
			m = crypted[TABLE];
			switch (TABLE % 7) {
			case 0:
				enigma = 12;
				break;
			case 1:
				enigma = 103;
				break;
			case 2:
				enigma = 9;
				break;
			case 3:
				enigma = 117;
				break;
			case 4:
				enigma = 24;
				break;
			case 5:
				enigma = 96;
				break;
			default:
				enigma = 80;
			}
			m = (char) (m ^ TYPE_KEY ^ enigma);
			crypted[TABLE++] = m;
		}

		return new String(crypted).intern();
	}
}
