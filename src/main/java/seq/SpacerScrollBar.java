/*
 * Fills a fixed row-high strip, 10 pixels wide, with the label of the item that the session's
 * folder store finds for the alignment, drawn at the top. Only the component's size or a missing
 * buffer triggers a repaint, since the content does not depend on scrolling, and the background
 * comes from the application settings.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JScrollBar;

class SpacerScrollBar extends LabelPanel
{
  public SpacerScrollBar(JScrollBar bar)
  {
    super(bar);
  }

  @Override
  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  @Override
  public Dimension getPreferredSize()
  {
    Dimension dim = new Dimension();
    dim.height = getRowHeight();
    dim.width = 10;
    return dim;
  }

  @Override
  boolean needsRepaint()
  {
    int size = getSize().width;
    int size1 = getSize().height;
    // Scroll position is not checked here, because the label is always drawn at offset 0.
    return (lastWidth != size || lastHeight != size1 || buffer == null);
  }

  @Override
  void paintLabels(int rowHeight, Graphics g, ThemeSettings colorScheme, int cursorRow,
         int cursorColumn, int explicitOffset,
         FontMetrics fm, int maxLabelLength)
  {
    FolderStore contigScroller = App.getSession();
    // Looks up the item for this alignment in the session's folders on every paint, so the label
    // follows that lookup's current result.
    Item item = contigScroller.findItemInFolder(alignment);

    drawLabel(g, item, colorScheme, 0, cursorRow, cursorColumn, explicitOffset,
        rowHeight, fm, alignment, maxLabelLength);
  }

  @Override
  Color getBackgroundColor()
  {
    return App.getSettings().getBackgroundColor();
  }

  @Override
  int getOffset(int tickOffset, int length, int sequenceLength)
  {
    return 0;
  }
}
