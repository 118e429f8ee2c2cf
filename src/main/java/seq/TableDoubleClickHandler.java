package seq;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Turns a double click on a table row into a range selection on an item. It reads the 1-based
 * start and end from columns 4 and 5, the target document name from column 3 and a key from column
 * 0, works out the range relative to the item when needed, selects the row's item in the panel and
 * passes both ranges to SearchNavigator.
 */
class TableDoubleClickHandler extends MouseAdapter
{
  final DataPanel table;
  private static final String marker = decodeMarker(84, toXorChars(""));

  TableDoubleClickHandler(DataPanel dc)
  {
    super();
    table = dc;
  }

  @Override
  public void mouseClicked(MouseEvent event)
  {
    String[] args = DataPanel.getKeys();
    // Single clicks and triple clicks are ignored.
    if (event.getClickCount() != 2)
    {
      return;
    }
    Point point = event.getPoint();
    int row = table.table.rowAtPoint(point);
    Item item = table.getItemAt(row);
    // Cells hold 1-based positions; subtracting 1 makes them 0-based, and a result below 0 aborts
    // the handling.
    int start = table.parseIntCell(row, 4) - 1;
    if (start < 0)
    {
      return;
    }
    int end = table.parseIntCell(row, 5) - 1;
    // A missing end collapses the range to the start position, a single position.
    if (end < 0)
    {
      end = start;
    }
    String tmp = (String) table.table.getValueAt(row, 3);
    Document2 document = (Document2) table.findItem(tmp);
    int effectiveEnd;
    int effectiveStart;
    Document2 doc;
    if ((item instanceof Document2) && table.accepts((Document2) item))
    {
      doc = (Document2) item;
      effectiveEnd = end;
      effectiveStart = start;
      if (args != null)
      {
        // Rebases the range on the item's own start, e.g. cells 11 and 20 give 10 and 19, and with
        // an item start of 4 the effective range is 6 to 15.
        effectiveStart = start - item.getStart();
        effectiveEnd = (end - start) + effectiveStart;
        doc = document;
      }
    }
    else
    {
      // Rows whose item is not an accepted Document2 always use the rebased range on the document
      // named in column 3.
      effectiveStart = start - item.getStart();
      effectiveEnd = (end - start) + effectiveStart;
      doc = document;
    }
    // Dispatches an action with no event before the new selection is applied.
    DispatchOperation.getInstance().actionPerformed(null);
    boolean flag = true;
    table.select(item, flag);
    String key = (String) table.table.getValueAt(row, 0);
    boolean b = shouldOpen(key, item);
    SearchNavigator.applyRangeDetailed(doc, item, start, end, effectiveStart, effectiveEnd, b);
    table.select(item, flag);
    SearchNavigator.applyRangeDetailed(doc, item, start, end, effectiveStart, effectiveEnd, b);
  }

  private boolean shouldOpen(String key, Item item)
  {
    // When the row key equals the marker and the item is unmarked the result follows
    // SearchNavigator.initialized; in every other case it is the opposite.
    if (key.equals(marker) && !item.isMarked())
    {
      return SearchNavigator.initialized;
    }
    return !SearchNavigator.initialized;
  }

  private static char[] toXorChars(String source)
  {
    char[] chars = source.toCharArray();
    // Only a one-character input is changed; longer inputs pass through unaltered.
    if (chars.length == 1)
      chars[0] ^= '<';
    return chars;
  }

  // Each character is XOR-ed with the key and a mask that depends on its position
  private static String decodeMarker(int repeat, char[] chars)
  {
    int mask;

    for (int index = 0; index < chars.length; ++index)
    {
      switch (index % 7)
      {
        case 0:
          mask = 117;
          break;
        case 1:
          mask = 65;
          break;
        case 2:
          mask = 71;
          break;
        case 3:
          mask = 99;
          break;
        case 4:
          mask = 102;
          break;
        case 5:
          mask = 21;
          break;
        default:
          mask = 60;
      }
      chars[index] = (char) (chars[index] ^ (repeat ^ mask));
    }
    // Interning makes the decoded marker share one instance with equal strings.
    return new String(chars).intern();
  }
}
