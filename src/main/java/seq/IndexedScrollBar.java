/*
 * Draws a column of labels, one per item, for the rows currently scrolled into view, with the
 * first row taken from a separate scroll bar's value. needsRepaint compares the current size,
 * buffer and scroll offset with those cached by the last paint, so paintLabels must update
 * lastOffset for the check to settle.
 */
package seq;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JScrollBar;

class IndexedScrollBar extends LabelPanel
{
  private JScrollBar scrollBar;
  private int lastOffset = -1;

  public IndexedScrollBar(JScrollBar bar, JScrollBar scrollBar)
  {
    super(bar);
    this.scrollBar = scrollBar;
  }

  @Override
  boolean needsRepaint()
  {
    // Uses getRowHeight() here, while paintLabels stores pageSize times the value; the two agree
    // when pageSize equals the row height.
    int y = getRowHeight() * scrollBar.getValue();
    int size = getSize().width;
    int size1 = getSize().height;
    return (lastWidth != size || lastHeight != size1 || buffer == null ||
            lastOffset != y);
  }

  @Override
  void paintLabels(int pageSize, Graphics g, ThemeSettings colorScheme, int cursorRow,
         int cursorColumn, int explicitOffset,
         FontMetrics fm, int maxLabelLength)
  {
    lastOffset = pageSize * scrollBar.getValue();

    boolean selectionFlag = Selection.isActive();
    Item[] items = alignment.getItems();
    boolean loop = selectionFlag;
    // Rounds up so a partly visible last row is still drawn, e.g. lastHeight 100 and pageSize 30
    // give 3 rows plus 1, so 4.
    int graphHeight = (lastHeight / pageSize);
    if (lastHeight % pageSize != 0)
    {
      graphHeight++;
    }
    for (int j = 0; j < graphHeight && j < items.length; j++)
    {
      int tickOffset = j + scrollBar.getValue();
      if (tickOffset >= items.length && !loop)
      {
        break;
      }

      drawLabel(g, items[tickOffset], colorScheme, pageSize * j, cursorRow,
          cursorColumn, explicitOffset,
          pageSize, fm, alignment,
          maxLabelLength);
      // While a selection is active, only the first visible label is drawn.
      if (loop)
      {
        break;
      }
    }
  }

  @Override
  int getFirstIndex()
  {
    return scrollBar.getValue();
  }

  @Override
  int getRow(Item item)
  {
    return alignment.getChildren().indexOf(item);
  }

  @Override
  int getOffset(int pageSize, int start, int end)
  {
    // Pixel distance between two row indexes, e.g. pageSize 12, start 5, end 2 gives 36.
    return pageSize * (start - end);
  }

  @Override
  boolean isInView(int i, int start)
  {
    int pageSize = getRowHeight();
    int graphHeight = (lastHeight / pageSize);
    if (lastHeight % pageSize != 0)
    {
      graphHeight++;
    }
    // The upper bound is inclusive, so one row past the rounded-up visible count still counts as
    // in view.
    return (i >= start && i <= start + graphHeight);
  }
}
