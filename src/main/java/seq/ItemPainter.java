/*
 * Base for panels that paint item labels in rows. The constructor sets the label font and a white
 * background and keeps the shared Selection. paintComponent resets the font and lets the
 * superclass paint. It then hands row content to the subclass's paintRows with the base row
 * height, and finishes with optional grid lines, a one-pixel frame and two extra right-edge lines.
 * getLabel builds the text that subclasses draw and measure.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public abstract class ItemPainter extends LicenseCheckedPanel {
	Selection model;

	/**
	 * Prefix placed in front of the label of every marked item; it is computed once when the class
	 * loads.
	 */
	private static final String prefix = decode(33, xorChars(""));

	// decoding of the encrypted string constant
	private static char[] xorChars(String s) { char[] c=s.toCharArray(); if(c.length==1) c[0]^=11; return c; } private static String decode(int k,char[]c){ for(int i=0;i<c.length;i++){int m;switch(i%7){case 0:m=53;break;case 1:m=64;break;case 2:m=108;break;case 3:m=74;break;case 4:m=38;break;case 5:m=32;break;default:m=11;} c[i]^=k^m;} return new String(c).intern(); }

	public ItemPainter(Selection model) {
		super();
		setFont(labelFont());
		this.setBackground(Color.white);
		this.model = model;
	}

	Color itemColor(Item item) {
		ThemeSettings us = App.getTheme();
		return item.isMarked()? us.getBorderColor() : Color.black;
	}

	/**
	 * Example: a marked, starred item named A, which is selected, whose parent is expanded and
	 * whose theme suffix is x, gives prefix + "A* x". The suffix and its space are added only if
	 * the parent is non-null and expanded, the item is selected, and the suffix is non-empty.
	 * index must be non-null.
	 */
	public static String getLabel(Item index) {
		String label = "";

		if (index.isMarked()) {
			label += prefix;
		}

		label += index.getName();

		if (index.isStarred()) {
			label += "*";
		}

		FolderStore df = App.getSession();
		Document2 parent = df.getParentFolder(index);
 	  if (parent!=null && parent.isExpanded() && df.isSelected(index)) {
 	  	String suffix_detail = App.getTheme().getSuffix();
 	  	if (suffix_detail.length() > 0) {
 	  		label += " " + suffix_detail;
 	  	}
 	  }

		return label;
	}

	public static void drawGrid(Graphics g, Dimension size, int value, Color c) {
		g.setColor(c);
		boolean batch = Selection.isBatchMode();
		// Rounds the count up. With height 50 and value 12 this gives 4, remainder 2, so 5. Lines
		// are then drawn at y 12, 24, 36 and 48, and never at y 0. A value of zero throws
		// ArithmeticException.
		int lines = size.height / value;

		if ((size.height % value) != 0) {
			lines ++;
		}

		for (int i=1; i < lines; i++) {
			g.drawLine(1, i * value, size.width - 1, i * value);
			// In batch mode only the first grid line is drawn.
			if (batch) {
				break;
			}
		}
	}

	/**
	 * Draws the top, left, bottom and right edges once each. The right edge stops at height minus
	 * 2, so no corner pixel is painted twice.
	 */
	public static void drawBorder(Graphics g, Dimension dim, Color borderColor) {
		g.setColor(borderColor);

		g.drawLine(0, 0, dim.width - 1, 0);

		g.drawLine(0, 1, 0, dim.height - 1);

		g.drawLine(1, dim.height - 1, dim.width - 1, dim.height - 1);

		g.drawLine(dim.width - 1, 1, dim.width - 1, dim.height - 2);
	}

	@Override
	public void paintComponent(Graphics g) {
		// The font is set on the Graphics before any drawing, so every label uses labelFont.
		g.setFont(labelFont());
		super.paintComponent(g);

		int rowHeight = measureBase();
		Document2 trial = model.getCurrent();

		if (trial != null) {
			paintRows(trial, rowHeight, g);
		}

		Dimension panelSize = getSize();
		if (App.getTheme().isSharedEnabled()) {
			drawGrid(g, panelSize, rowHeight, ThemeSettings.getSharedColor());
		}

		drawBorder(g, panelSize, ThemeSettings.getSharedColor());

		// These two lines reuse the shared colour left by drawBorder and thicken the right edge to
		// three pixels.
		g.drawLine(panelSize.width - 2, 1, panelSize.width - 2,
			panelSize.height - 2);
		g.drawLine(panelSize.width - 3, 1, panelSize.width - 3,
			panelSize.height - 2);
	}

	/**
	 * Called only with a non-null document. rowHeight is the measureBase value.
	 */
	abstract void paintRows(Document2 trial, int rowHeight, Graphics g);
}
