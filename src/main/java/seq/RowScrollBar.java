/*
 * Draws a single label for the whole alignment at the current tick offset, in a strip 10 pixels
 * wide and as tall as the total height. It repaints when the scroll position in pixels or the
 * component size differs from what the last paint recorded, and resizes its content before drawing
 * when its size has changed.
 */
package seq;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JScrollBar;

class RowScrollBar extends LabelPanel
{
  public RowScrollBar(JScrollBar bar)
  {
    super(bar);
  }

  @Override
  public Dimension getMinimumSize()
  {
    // Minimum equals preferred, so layouts cannot shrink the strip.
    return getPreferredSize();
  }

  @Override
  public Dimension getPreferredSize()
  {
    Dimension dim = new Dimension();
    dim.height = getTotalHeight();
    dim.width = 10;
    return dim;
  }

  @Override
  int getOffset(int tickOffset, int length, int sequenceLength)
  {
    // The arguments are ignored; the offset is always the current tick offset.
    return getTickOffset();
  }

  @Override
  void paintLabels(int rowHeight, Graphics g, ThemeSettings colorScheme, int cursorRow,
         int cursorColumn, int explicitOffset,
         FontMetrics fm, int maxLabelLength)
  {
    // Without font metrics nothing can be measured, so no label is drawn.
    if (fm == null)
    {
      return;
    }

    if (sizeChanged())
    {
      int xBarWidth = getRowHeight();
      updateSize(getContentWidth(), xBarWidth);
    }

    int tickOffset = getTickOffset();
    IndexedScrollBar
      .drawLabel(g, alignment, colorScheme, tickOffset, cursorRow,
        cursorColumn, explicitOffset,
        rowHeight, fm, alignment,
        maxLabelLength);
  }

  @Override
  boolean needsRepaint()
  {
    int width = getScrollUnit();
    // Converts the scroll value to pixels, e.g. value 3 with a unit of 16 gives 48, to compare
    // with the offset stored by the last paint.
    int y = bar.getValue() * width;

    int size = getSize().width;
    int size1 = getSize().height;
    return (lastScrollOffset != y || lastWidth != size || lastHeight != size1);
  }
}
