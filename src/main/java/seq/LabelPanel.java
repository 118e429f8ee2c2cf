package seq;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * A strip beside the alignment view that shows a label for each row of the
 * alignment, kept in step with a scroll bar. The strip is drawn into a buffer
 * that is redrawn only when the subclass says it must be.
 */
abstract class LabelPanel extends JComponent
{
  protected final JScrollBar bar;
  protected Document2 alignment;
  protected Image buffer;
  protected int lastScrollOffset = -1;
  protected int lastWidth = -1;
  protected int lastHeight = -1;
  private int cursorRow = -1;
  private int cursorColumn = -1;
  private int maxLabelLength = 40;
  private int contentWidth;
  private int rowHeight;

  LabelPanel(JScrollBar bar)
  {
    this.bar = bar;
  }

  void setAlignment(Document2 alignment)
  {
    this.alignment = alignment;
    buffer = null;
    repaint();
  }

  void setCursor(int row, int column)
  {
    cursorRow = row;
    cursorColumn = column;
    buffer = null;
    repaint();
  }

  abstract boolean needsRepaint();

  abstract void paintLabels(int rowHeight, Graphics g, ThemeSettings colorScheme, int cursorRow,
      int cursorColumn, int explicitOffset, FontMetrics fm, int maxLabelLength);

  abstract int getOffset(int tickOffset, int length, int sequenceLength);

  Color getBackgroundColor()
  {
    return App.getSettings().getBackgroundColor();
  }

  int getFirstIndex()
  {
    return bar.getValue();
  }

  int getRow(Item item)
  {
    Item[] items = alignment == null ? null : alignment.getItems();
    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        if (items[i] == item) {
          return i;
        }
      }
    }
    return -1;
  }

  boolean isInView(int i, int start)
  {
    return i >= start;
  }

  int getRowHeight()
  {
    if (rowHeight < 1) {
      FontMetrics fm = getFontMetrics(App.getSettings().getFont());
      return fm.getHeight();
    }
    return rowHeight;
  }

  int getScrollUnit()
  {
    return Math.max(1, bar.getUnitIncrement());
  }

  int getTickOffset()
  {
    return bar.getValue();
  }

  int getTotalHeight()
  {
    Item[] items = alignment == null ? null : alignment.getItems();
    return getRowHeight() * (items == null ? 1 : Math.max(1, items.length));
  }

  int getContentWidth()
  {
    return getSize().width;
  }

  boolean sizeChanged()
  {
    return contentWidth != getContentWidth() || rowHeight != getRowHeight();
  }

  void updateSize(int width, int height)
  {
    contentWidth = width;
    rowHeight = height;
    revalidate();
  }

  /** Draws the label of an item on the row that starts at y. */
  static void drawLabel(Graphics g, Item item, ThemeSettings colorScheme, int y, int cursorRow,
      int cursorColumn, int explicitOffset, int rowHeight, FontMetrics fm, Document2 alignment,
      int maxLabelLength)
  {
    if (item == null || fm == null) {
      return;
    }
    String text = item.getName();
    if (text == null) {
      return;
    }
    if (text.length() > maxLabelLength) {
      text = text.substring(0, maxLabelLength);
    }
    Item[] items = alignment == null ? null : alignment.getItems();
    boolean current = false;
    if (items != null && cursorRow >= 0 && cursorRow < items.length) {
      current = items[cursorRow] == item;
    }
    if (current) {
      g.setColor(colorScheme.getSelectionColor());
      g.fillRect(0, y, g.getClipBounds() == null ? 1000 : g.getClipBounds().width, rowHeight);
    }
    g.setColor(colorScheme.getTextColor());
    g.drawString(text, 2 + explicitOffset, y + fm.getAscent());
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    int width = getSize().width;
    int height = getSize().height;
    if (width < 1 || height < 1) {
      return;
    }
    if (needsRepaint()) {
      buffer = createImage(width, height);
      lastWidth = width;
      lastHeight = height;
      lastScrollOffset = bar.getValue() * getScrollUnit();
      if (buffer != null) {
        Graphics bg = buffer.getGraphics();
        try {
          bg.setColor(getBackgroundColor());
          bg.fillRect(0, 0, width, height);
          bg.setFont(App.getSettings().getFont());
          FontMetrics fm = bg.getFontMetrics();
          int offset = getOffset(getTickOffset(), height, getTotalHeight());
          paintLabels(getRowHeight(), bg, App.getSettings(), cursorRow, cursorColumn, offset, fm,
              maxLabelLength);
        } finally {
          bg.dispose();
        }
      }
    }
    if (buffer != null) {
      g.drawImage(buffer, 0, 0, this);
    }
  }
}
