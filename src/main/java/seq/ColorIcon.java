package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An object that draws itself as an icon filled with a solid color.
 * When this icon is added to a combo box, the user will be able to see
 * color images when selecting it.
 */
public class ColorIcon implements Icon
{
protected int width;
protected int height;
protected Color fillColor;
protected Color borderColor;
protected int borderWidth;
protected int innerHeight;
protected int innerWidth;
/** Optional label for this icon. Null/empty for no text. */
protected String label;

public ColorIcon (Color color, String label, int width, int height, int borderWidth)
	{
	this.fillColor = color;
	this.label = label;
	this.borderWidth = borderWidth;
	this.width = width;
	this.height = height;
	this.borderColor = Color.black;
	innerWidth = width - 1 * borderWidth;
	innerHeight = height - 1 * borderWidth;
	}

	public ColorIcon(Color color, String label)
	  {
	  this (color,label,16,16,1);
	  }

	public Color getFillColor()
		{
		return fillColor;
		}
/** Used to relabel when displayed in a combo box. */
	public String toString()
		{
		return label;
		}

public int getIconWidth()
	{
	return width;
	}

public int getIconHeight()
	{
	return height;
	}

	/**
	 * Draw the image. The color shown is the otherwise constant field color
	 * for this object. Coords are relative to Graphics, not to the panel
	 * in which this icon might appear.
	 */
public void paintIcon(Component comp, Graphics g, int x, int y)
	{

	Color origColor = g.getColor();

	// Draw the border if any

	if (borderWidth > 0)
		{
		g.setColor(borderColor);
		for (int i = 0; i < borderWidth; i++)
			g.drawRect(x+i, y+i, width - 2 * i - 1, height - 2 * i - 1);
		}

		// Special case for a null color, we draw a box of half black/half white.

		if (fillColor == null)
			{
			g.setColor(Color.white);
			g.fillRect(x+borderWidth, y+borderWidth,innerWidth,innerHeight);
			g.setColor(Color.black);
			g.fillRect(x+borderWidth+innerWidth/2, y+borderWidth,innerWidth-innerWidth/2,innerHeight);
			}
		else
			{
			// Draw that inner area with the fill color

			g.setColor(fillColor);
			g.fillRect(x+borderWidth, y+borderWidth,innerWidth,innerHeight);
			}

		g.setColor(origColor);
		}
	}
