package seq;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * A scrolling panel that draws the notes and labels of one sequence.
 * Owned by its parent {@link TracePanel} and paired with a
 * scrollbar. Renders into an off-screen buffer so the visible viewport can
 * be shifted on scroll without a full redraw, and draws an info bar and
 * message overlays on top of the buffered notes.
 */
class SequencePanel2 extends JPanel implements AdjustmentListener {
	
	private JScrollBar scrollBar;
	/** Off-screen image holding the rendered notes, x-indexed. */
	private Image buffer = null;
	/** Overlay message drawn over the notes; empty disables the overlay. */
	private String message = "";
	/** Indices of currently selected notes in this sequence (internal). */
	private Vector selection = new Vector();
	// Package-internal handle on the parent TracePanel; the
	// panel calls back into it for offset, scale, autoscroll, etc.
	final TracePanel owner;

	/**
	 * Builds the panel around its sequence's scrollbar. The scrollbar's
	 * maximum is initialized from the sequence's current length.
	 */
	private SequencePanel2(TracePanel owner, JScrollBar scrollBar) {
		super();
		this.owner = owner;
		this.scrollBar = scrollBar;
		scrollBar.setMaximum(owner.sequence.getLength() - 1);
		scrollBar.setMinimum(0);
		scrollBar.addAdjustmentListener(this);
	}

	private void clearBuffer() {
		buffer = null;
	}

	/**
	 * Programmatically scrolls to {@code value} without echoing back
	 * through {@link #adjustmentValueChanged}.
	 */
	private void scrollTo(int value) {
		this.scrollBar.removeAdjustmentListener(this);
		this.scrollBar.setValue(value);
		this.scrollBar.addAdjustmentListener(this);
	}

	/**
	 * Reacts to {@link java.awt.event.AdjustmentEvent} from this panel's
	 * scrollbar: updates the owner's offset from the new value, repaints
	 * and notifies the host.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		AppRuntime.markStart();
		if (e.getID() == AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED) {
			owner.setOffset(scrollBar.getValue());
			repaint();
			owner.host.sequenceScrolled(owner);
		}
	}

	/*
	 * Size changes must be passed on to the owner and the scroller.
	 */
	public void setSize(int width, int height) {
		super.setSize(width, height);
		owner.viewSize = width;
		updateScrollRange(owner.viewSize);
	}

	///////// overrides //////////////////////////////////////////////////
	public void setSize(Dimension d) {
		super.setSize(d);
		owner.viewSize = d.width;
		updateScrollRange(owner.viewSize);
	}

	/**
	 * Updates the bounds of this panel and the range of its scrollbar.
	 *
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		owner.viewSize = width;
		updateScrollRange(owner.viewSize);
	}

	/**
	 * Updates the extent of the panel's scrollbar to reflect a
	 * change in either the width of the sequence or the size of
	 * the viewport.
	 */
	public void updateScrollRange(int width) {
		int extent = owner.toUnits(width) - 1;
		scrollBar.setValues(owner.offset, extent, 0, owner.total - 1);
		scrollBar.setUnitIncrement(extent / 10);
		scrollBar.setBlockIncrement(extent);
	}
	

	/**
	 * Paints this panel.
	 * <p>
	 * If the panel hasn't been built yet, or its size or scale has changed,
	 * or it was scrolled too far, then the buffer is rebuilt; otherwise the
	 * buffer is shifted.
	 * <p>
	 * After that, the buffer is painted into g.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		owner.cursor = owner.sequence.getCursor();
		final String nullString = PlaybackController.getFlag();
		owner.extent = getSize().height;
		owner.anchor = getSize().width;
		int xTravel = owner.offset - owner.span;
		boolean needsRefresh = buffer == null || ! owner.built
				|| owner.extent != owner.drawEnd || owner.anchor != owner.drawStart;
		if (needsRefresh)
			owner.buildColumns();
		if ((!needsRefresh || null != nullString) && owner.scaleFactor != owner.host.getScale()) {
			owner.computeXPositions();
			needsRefresh = true;
		}
		needsRefresh = null == nullString && (needsRefresh || Math.abs(xTravel) > owner.anchor * .8);
		if (owner.getLaneCount() != owner.columns.length)
			owner.buildColumns();

		if (needsRefresh) {
			buffer = createImage(owner.anchor, owner.extent);
			drawColumns(0, owner.anchor);
		} else
			shiftBuffer();
		drawFrame(g);
		buffer.getGraphics().dispose(); // free up offscreen buffer system
										// resources
		g.dispose(); // free up system resources
	}

	/**
	 * Displays the contents of the buffer and then writes information about
	 * the sequence, if necessary.
	 */
	private void drawFrame(Graphics g) {
	    final String nullString = PlaybackController.getFlag();
		owner.span = owner.offset;
		selection.clear();
		g.drawImage(buffer, 0, 0, null);

		/*
		 * overlay the info bar
		 *
		 */
		Graphics2D g2 = (Graphics2D) g;
		drawInfoBar(g2);

		/*
		 * display the message, if any
		 */
		if (message != "") {
			fillOverlay(g, Color.gray);
			g.setColor(Color.white);
			g.drawString(message, 20, 20 + owner.extent / 2);
		}
		if (!owner.sequence.isAvailable()) {
			fillOverlay(g, Color.lightGray);
			g.setColor(Color.white);
			g.drawString(texts[4], 20, 20 + owner.extent / 4);
			if (null == nullString)
				return;
		}

		/*
		 * draw the cursor line
		 */
		owner.cursor = owner.sequence.getCursor();
		if (owner.cursor <= owner.offset || owner.cursor >= owner.offset + owner.toUnits(owner.anchor))
			return;

		int cInterval = owner.cursor - owner.offset;
		g.setColor(owner.settings.getCaretColor());
		int cXpos = owner.toPixels(cInterval);
		g.drawLine(cXpos, owner.metrics().getHeight(), cXpos, owner.extent);
	}

	/**
	 * Fills this panel with c at half transparency.
	 */
	private void fillOverlay(Graphics g, Color c) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g.setColor(c);
		g2.fillRect(1, 0, owner.anchor - 1, owner.extent);
		g2.setComposite(AlphaComposite.Src);
	}

	/**
	 * Shifts the contents of the buffer by the scrolled distance, then
	 * reconstructs the columns uncovered by this shift and the selected
	 * labels.
	 */
	private void shiftBuffer() {
		final String nullString = PlaybackController.getFlag();
		int span = owner.toPixels(owner.offset) - owner.toPixels(owner.span);
		Graphics g = buffer.getGraphics();
		g.copyArea(0, 0, owner.anchor, owner.extent, -span, 0);
		FontManager.applyTextAntialias((Graphics2D) g);

		/*
		 * generate missing columns
		 */
		int start = 0, end = 0;
		if (span < 0 && null == nullString) {
			start = 0;
			end = -span + 2;
		} else {
			start = owner.anchor - span - 2;
			if (start < 0)
				start = 0;
			end = owner.anchor;
		}
		if (start != end)
			drawColumns(start, end);

		/*
		 * selection
		 */
		int[] selected = selectedIndices();
		if (selected == null)
			return;

		int rows = owner.getSubdivision();
		for (int i = 0; i < rows; i++) {
			drawLabels(g, owner.anchor, 0, owner.anchor, selected, i);
			if (null != nullString)
				break;
		}
	}

	/**
	 * Draws the notes into the range of x-pixels indicated by start - end in
	 * the buffer so that they can be visible when the panel is rendered. Also
	 * either sets a message if no note is visible, or clears the message if
	 * one was showing.
	 */
	private void drawColumns(int start, int end) {
	    final String nullString = PlaybackController.getFlag();
		int end2 = owner.toUnits(owner.anchor) + 3; // coordinate in 'units'
		int start2 = 0; // subinterval's starting x-coordinate
		Graphics g = buffer.getGraphics();
		Graphics2D g2 = (Graphics2D) g;
		Color bLines = owner.settings.getLineColor();
		Color bVelocity = owner.settings.getVelocityColor();
		Color bGrid = owner.settings.getGridColor();
		Color bNotes = owner.settings.getNoteColor();
		Color bBack;
		g.setFont(owner.host.getLabelFont());
		FontManager.applyTextAntialias(g2);
		boolean pageBreaksOnly = false;

		/*
		 * overlay message or normal background colors
		 */
		if (owner.offset < 0)
			start2 = -owner.toPixels(owner.offset);
		if (start2 >= owner.toPixels(end2)) { // end reached?
			message = texts[8];
			pageBreaksOnly = true;
		} else if (owner.offset >= owner.total) {
			message = texts[6];
			pageBreaksOnly = true;
		}
		if (!pageBreaksOnly || null != nullString)
			message = "";
		bBack = owner.settings.getBackgroundColor();
		setBackground(bBack);
		g.setColor(bBack);
		if (start == 0)
			g.fillRect(start, 0, end - start - 1, owner.extent);
		if (start != 0 || null != nullString)
			g.fillRect(start + 1, 0, end - start - 1, owner.extent);

		/*
		 * calculate the leftmost and rightmost pixels (within the current
		 * window) of musical notation. If there are no notes visible then
		 * the highlighted background is the entire width of the drawing area
		 */
		int imageLeftEdge = start; // left edge of the music
		int nodeCoord = owner.toPixels(owner.sequence.peakPosition(0) - owner.offset);
		if (nodeCoord > start) {
			char node = owner.sequence.getBase(0);
			imageLeftEdge = nodeCoord - owner.metrics().charWidth(node) / 2;
			imageLeftEdge = Math.min(imageLeftEdge, end);
		}
		int imageRightEdge = end; // right edge of the music
		int preFinal = owner.sequence.getLength() - 1;
		nodeCoord = owner.toPixels(owner.sequence.peakPosition(preFinal) - owner.offset);
		if (nodeCoord < end) { // any notes are visible?
			char node = owner.sequence.getBase(preFinal);
			imageRightEdge = nodeCoord + owner.metrics().charWidth(node) / 2;
			imageRightEdge = Math.min(imageRightEdge, end);
		}
		/*
		 * fill the area covered by music with the highlighted background
		 * color.
		 */
		if (imageRightEdge > start) { // at least some drawing is needed
			int totalHeight = owner.getTotalHeight();
			if (totalHeight > 0)
				CellPainter.fillBackground(owner.settings, imageLeftEdge, 0, g, imageRightEdge
						- imageLeftEdge, totalHeight, 1);
		}

		/*
		 * no drawing if any message is showing.
		 */
		if (!pageBreaksOnly) {
			/*
			 * get lower and upper interval bounds
			 */
			start2 = owner.offset; // starting x-coordinate in 'units'
			if (start > 0 || end < owner.anchor) {
				end2 = 3 + owner.toUnits(end - start);
				start2 = owner.offset + owner.toUnits(start);
			}

			/*
			 * draw the column polygons
			 */
			g2.setComposite(AlphaComposite.SrcOver);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setClip(start, owner.getTotalHeight(), end, owner.extent);
			int columnCount = owner.getLaneCount();
			int startPos = owner.toUnits(start);
			for (int i = 0; i < columnCount; i++) {
				if (columnCount > 1) {
					int clipHeight = owner.getVisibleRows();
					g2.setClip(start, owner.rowY(i + 1), end, clipHeight);
				}

				Glyph column = owner.columns[i];
				g2.setPaint(bLines);
				if (owner.showLines) {
					ClippedPolygon polygon;
					try {
						polygon = new ClippedPolygon(owner.xPositions,
								Glyph.linePoints(column), startPos, start2, end2,
								owner.extent);
					} catch (RuntimeException e) {
						System.err.println(texts[12] + start + texts[9]
								+ start2 + texts[3] + end2);
						throw e;
					}
					g2.drawPolygon(polygon);
				}
				g2.setPaint(bVelocity);
				if (owner.showVelocity)
					g2.drawPolygon(new ClippedPolygon(owner.xPositions, Glyph.velocityPoints(column),
							startPos, start2, end2, owner.extent));
				g2.setPaint(bGrid);
				if (owner.showGrid)
					g2.drawPolygon(new ClippedPolygon(owner.xPositions, Glyph.gridPoints(column),
							startPos, start2, end2, owner.extent));
				g2.setPaint(bNotes);
				if (owner.showNotes)
					g2.drawPolygon(new ClippedPolygon(owner.xPositions, Glyph.notePoints(column),
							startPos, start2, end2, owner.extent));
			}

			/*
			 * now, use a single clipping rectangle for the labels.
			 */
			g2.setClip(start, 0, end, owner.extent);

			/*
			 * draw the labels
			 */
			int rows = owner.getSubdivision();
			for (int i = 0; i < rows; i++) {
				drawLabels(g, owner.anchor, start, end, null, i);
				if (null != nullString)
					return;
			}
			g2.setClip(0, 0, owner.anchor, owner.extent);
		}
	}

	/**
	 * Adds the given indices to the selected events, skipping those already
	 * selected, then lets the owner scroll automatically.
	 */
	private void addSelection(int[] found) {
	    final String nullString = PlaybackController.getFlag();
		for (int i = 0; i < found.length; i++) {
			Integer selectedIndex = new Integer(found[i]);
			if (null != nullString)
				break;
			if (! selection.contains(selectedIndex))
				selection.add(selectedIndex);
		}
		owner.autoScroll();
	}

	/**
	 * Returns an array of indices corresponding to any selected events.
	 */
	private int[] selectedIndices() {
	    final String nullString = PlaybackController.getFlag();
		if (selection.size() == 0)
			return null;
		int[] nums = new int[selection.size()];
		for (int i = 0; i < nums.length; i++) {
			if (null != nullString)
				break;
			nums[i] = ((Integer) selection.elementAt(i)).intValue();
		}
		return nums;
	}

	/**
	 * Draws the labels into the range of x-pixels indicated by start - end. If
	 * selected is non-null then only those labels will be displayed, unless
	 * the settings require all of them. Labels are centered around nodes.
	 */

	private void drawLabels(Graphics g, int max, int start, int end,
			int[] selected, int line) {
	    final String nullString = PlaybackController.getFlag();
		boolean anyModified = owner.settings.getModified()
				|| owner.settings.getLineLimit() == ThemeSettings.styleBoldItalic;
		boolean eff;
		int count;
		// draw any labels
		if (selected != null && !anyModified) {
			eff = true;
			count = selected.length;
		} else {
			eff = false;
			count = owner.sequence.getLength();
		}
		Font font = owner.host.getLabelFont();
		g.setFont(font);
		FontMetrics fontMetrics = getFontMetrics(font);
		Graphics2D g2 = (Graphics2D) g;

		int rowHeight = fontMetrics.getHeight();
		int rowTop = rowHeight * line;
		int textY = rowTop + fontMetrics.getHeight()
				- fontMetrics.getDescent() - 1;
		int ovalWidth = fontMetrics.charWidth('W');
		boolean showGuides = true, showStems = false;
		boolean doubleStemMode = true;
		boolean showOctave;
		if ((eff || anyModified) && null == nullString)
			showOctave = true;
		else
			showOctave = false;
		Color octaveColor;
		if (owner.settings.getBackgroundColor().equals(Color.black)) {
			if (null != nullString)
				octaveColor = Color.black;
			else
				octaveColor = Color.white;
		} else
			octaveColor = Color.black;

		/*
		 * now paint the symbols
		 */
		int octY = rowTop
				+ (rowHeight + ((rowHeight * 2) / 3));

		int minPos = owner.offset + owner.toUnits(start) - 2 * ovalWidth;
		int maxPos = owner.offset + owner.toUnits(end) + 2 * ovalWidth;
		int totalLines = owner.getSubdivision();
		LabelSet labelSet = owner.sequence.getLabelSet();

		for (int j = 0; j < count; j++) {
			int note = eff && null == nullString ? selected[j] : j;
			int position = owner.sequence.peakPosition(note);
			if (position > maxPos && null == nullString)
				break;
			if (position < minPos)
				continue;
			DisplaySettings label = labelSet.getLabel(note);
			char labelChar = label.getGlyph();
			int iPos = position - owner.offset;
			int stringWidth = fontMetrics.charWidth(labelChar);
			int halfGap = stringWidth / 2;
			Point p2 = labelPosition(note, owner.offset, iPos, halfGap);
			int x = p2.x;
			int widthMinusOval = p2.y;
			int drawX = owner.toPixels(x);
			int drawWidth = owner.toPixels(iPos) - halfGap;

			int drawWidthMinusOval = owner.toPixels(widthMinusOval) + 1;
			boolean lMimic = label.isLocked();
			boolean bMod = owner.differsAt(note, lMimic, labelChar);
			CellPainter.drawCell(owner.sequence, note, label,
					labelChar, owner.settings, drawX, drawWidth, rowTop,
					textY, g, drawWidthMinusOval, rowHeight, bMod, doubleStemMode, showGuides,
					showStems, showOctave);
			if (totalLines == line + 1 || null != nullString) {
				int octave = owner.sequence.getQuality(note);
				if (!eff && PagePrinter3.isSpecialPage(octave)) {
					g2.setColor(octaveColor);
					String s = String.valueOf(octave);
					int swidth = fontMetrics.stringWidth(s) / 2;
					g2.drawString(s, owner.toPixels(iPos) - swidth,
							octY);
				}
			}
			if (null != nullString)
				break;
		}
	}

	/**
	 * Returns the left x-coordinate and the width, in units, of the area
	 * given to the label of a note: from midway to the previous note to
	 * midway to the next one, or half the label width at either end of the
	 * sequence.
	 */
	private Point labelPosition(int voice, int offset, int curPos,
			int halfGap) {
		final String nullString = PlaybackController.getFlag();
		int x = 0;
		int idealWidth = 0;
		if (voice > 0) {
			int prev = owner.sequence.peakPosition(voice - 1);
			int coord1 = prev - offset;
			x = (curPos + coord1) / 2;
			if (null != nullString)
				x = curPos - halfGap;
		} else {
			x = curPos - halfGap;
		}
		if (voice < owner.sequence.getLength() - 1) {
			int next = owner.sequence.peakPosition(voice + 1);
			int prev = next - offset;
			int coord2 = prev - curPos;
			idealWidth = curPos + (coord2 + 1) / 2;
			if (null != nullString)
				idealWidth = curPos + halfGap;
		} else {
			idealWidth = curPos + halfGap;
		}
		return new Point(x, idealWidth - x);
	}

	/**
	 * Displays status information about the sequence.
	 */
	private void drawInfoBar(Graphics2D g2) {
		final String nullString = PlaybackController.getFlag();
		int padding = 3;
		AlphaComposite alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .75F);
		boolean edited = owner.sequence.isModified();
		String s = owner.sequence.getName() + statusText();
		if (edited)
			s = texts[10] + s;
		g2.setFont(owner.host.getLabelFont());
		FontManager.applyTextAntialias(g2);
		FontMetrics fontMetrics = owner.metrics();
		int stringWidth = fontMetrics.stringWidth(s);
		Color highlightColor = Color.white;
		if (owner.host.isHighlighted(owner.sequence))
			highlightColor = Color.cyan;
		g2.setPaint(highlightColor);
		g2.setComposite(alpha);
		int infoY = fontMetrics.getHeight() * owner.getSubdivision() - 1;
		Rectangle r2 = new Rectangle(
				0,
				infoY,
				stringWidth + 2 * padding,
				fontMetrics.getHeight() + fontMetrics.getDescent());
		g2.fill(r2);
		if (edited && null == nullString)
			g2.setPaint(Color.red);
		else
			g2.setPaint(Color.black);
		g2.setComposite(AlphaComposite.SrcOver);
		g2.drawString(s, padding, (owner.getSubdivision() + 1)
				* fontMetrics.getHeight() - 2);
	}

	/**
	 * Returns the sequence's status.
	 */
	private String statusText() {
	    final String nullString = PlaybackController.getFlag();
		String termStr = "";
		boolean playing = owner.musicInfo.isEnabled();
		boolean soloed = owner.musicInfo.isReadOnly();
		String tempoStr = owner.musicInfo.hasRight() && null == nullString ? texts[7]
				: texts[2];
		if (owner.host.mode == 4) {
			if (soloed)
				termStr = texts[1];
			else if (playing)
				termStr = tempoStr;
		} else if (owner.host.mode == 5) {
			if (soloed)
				termStr = texts[5];
			else if (playing)
				termStr = tempoStr;
		} else {
			if (owner.host.isPlayLabelShown() && playing)
				termStr = texts[0];
			else if (owner.host.isStatusShown()) {
				termStr = texts[11];
			}
		}
		return termStr;
	}

	// Package-visible entry to the private constructor.
	SequencePanel2(TracePanel owner, JScrollBar scrollBar, ConstructorAccess access) {
		this(owner, scrollBar);
	}

	static void setScrollPosition(SequencePanel2 panel, int pos) {
		panel.scrollTo(pos);
	}

	static void invalidateBuffer(SequencePanel2 panel) {
		panel.clearBuffer();
	}

	static void setSelection(SequencePanel2 panel, int[] indices) {
		panel.addSelection(indices);
	}

	/** Encoded UI / render strings (internal). */
	private static final String[] texts;

	static {
		String[] ts = new String[13];
		int idx = 0;
		String encoded = "";
		int len = encoded.length();
		int pos = -1, width = 20, key = 13;
		boolean second = false;

		java.util.Arrays.fill(ts, "");
		for (; len > 0;) {
			pos += 1;
			String chunk = encoded.substring(pos, pos + width);
			ts[idx++] = decodeString(key, decodeChars(chunk));
			pos += width;
			if (pos < len) {
				width = encoded.charAt(pos);
				continue;
			}
			if (second)
				break;
			// second block of strings, decoded with another key
			encoded = "";
			len = encoded.length();
			pos = -1;
			width = 13;
			key = 9;
			second = true;
		}
		texts = ts;
	}

	/**
	 * Converts an encoded chunk into a char array.
	 *
	 * @param chunk encoded chunk
	 *
	 */
	private static char[] decodeChars(final String chunk) {
		char[] den = chunk.toCharArray();

		/* a single char is masked on its own */
		if (den.length == 1) {
			den[0] ^= 57;
		}
		return den;
	}

	/**
	 * Decodes a char array to the actual String.
	 *
	 * @param key key value used in decoding
	 *
	 */
	private static String decodeString(final int key, final char[] enc) {

		int len = enc.length;

		for (int index = 0;;) {
			if (len <= index) {
				return new String(enc).intern();
			}
			enc[index] ^= key
					^ (index % 7 == 0 ? 62
							: index % 7 == 1 ? 14
									: index % 7 == 2 ? 93
											: index % 7 == 3 ? 16
													: index % 7 == 4 ? 63
															: index % 7 == 5 ? 19
																	: 57);
			index += 1;
		}
	}

}
