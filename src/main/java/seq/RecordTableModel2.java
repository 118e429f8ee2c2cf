/*
 * Table model over a vector of DataRow whose first column shows each row's label and whose other
 * columns are named by the item keys of the first row. A cell is looked up by its column name in
 * the row's items, turned into ranges with the row's flags, and its durations are joined into one
 * string. The row count is captured at construction, so later changes to the vector's size are not
 * reflected. Labels for messages and separators are unpacked once at class load.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class RecordTableModel2 extends DefaultTableModel {

  private Vector<DataRow> rows;
  private String[] columnNames;
  private int rowCount;
  private static final String[] labels;

  static {
    // Unpacks the length-prefixed encoded labels.
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int length = "".length();
    char partLength = '1';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    while (length > 0) {
      pos++;
      decoded[count++] = decode(35, toChars(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    labels = decoded;
  }

  public RecordTableModel2(Vector<DataRow> rows) {
    super();
    this.rows = rows;
    rowCount = rows.size();
    // Requires a non-empty vector, since elementAt(0) throws otherwise. Every other row is read
    // through the same column names.
    TypedKeyMap items = (rows.elementAt(0)).getItems();
    Iterator it = items.keyIterator();
    // One slot more than the key count, to hold the label column; key columns follow the
    // iterator's order.
    columnNames = new String[1 + items.keySet().size()];
    columnNames[0] = "";
    int c = 1;
    while (it.hasNext()) {
      String key = (String) it.next();
      columnNames[c++] = key;
    }
    setColumnIdentifiers(columnNames);
  }

  public String getValueAt(int row, int column) {
    DataRow dataRow = rows.elementAt(row);
    if (column == 0) {
      return (dataRow.getLabel());
    }
    try {
      TypedKeyMap items = dataRow.getItems();
      return (joinKeys(items.getEntry(columnNames[column])
          .buildRanges(true, dataRow.getFlags()).getDurations(true)));
    } catch (Exception err) {
      // A failure anywhere in the lookup chain is logged with the row and column, and the cell
      // shows null.
      AppRuntime.logError(err, err.getMessage(), labels[0] + row + "" + column + "");
      return (null);
    }
  }

  public int getColumnCount() {
    return (columnNames.length);
  }

  public int getRowCount() {
    return (rowCount);
  }

  /**
   * Expects at least one element; for example, [3, 5, 8] gives 3, then labels[1], 5, labels[1], 8.
   */
  private String joinKeys(Vector<Integer> value) {
		String key = "";
		key = key + value.elementAt(0);
		for (int i = 1; i < value.size(); i++) {
			key = key + labels[1] + value.elementAt(i);
		}
		return(key);
	}

  private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x20;
    }
    return chars;
  }

  // Reverses the per-character xor encoding of a label.
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 75;
        break;
      case 1:
        mask = 19;
        break;
      case 2:
        mask = 114;
        break;
      case 3:
        mask = 15;
        break;
      case 4:
        mask = 15;
        break;
      case 5:
        mask = 116;
        break;
      default:
        mask = 32;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return (new String(chars)).intern();
  }

}
