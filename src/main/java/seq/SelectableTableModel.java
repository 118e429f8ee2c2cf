package seq;

import java.util.Vector;

/**
 * This variation of the <code>RecordTableModel</code> adds an 
 * extra column for checkboxes, so rows can be selected from the 
 * table model.
 */
class SelectableTableModel extends RecordTableModel {

  private boolean[] selected;
  final SequenceDialog owner;
  private static final String[] labels;

  static {
    // Unpacks the length-prefixed encoded labels.
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int length = "".length();
    char partLength = '\u0004';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    while (length > 0) {
      pos++;
      decoded[count++] = decode(69, toChars(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    labels = decoded;
  }

  SelectableTableModel(SequenceDialog owner, Vector rows) {
    super(owner, rows);
    this.owner = owner;
    initColumns();
    selected = new boolean[rows.size()];
    for (int i = 0; i < rows.size(); i++) {
      selected[i] = false;
    }

  }

  private void initColumns() {
    int columnCount = columnIdentifiers.size() + 1;
    columnNames = new String[columnCount];
    columnNames[0] = "";
    for (int i = 1; i < columnCount; i++) {
      String name = (String) columnIdentifiers.elementAt(i - 1);
      columnNames[i] = name;
    }
    setColumnIdentifiers(columnNames);
  }

  public Object getValueAt(int row, int col) {
    // The first column holds the selection flag of the row.
    if (col == 0) return (selected[row]); else return 
        (super.getValueAt(row, col - 1));
  }

  public void setValueAt(Object value, int row, int col) {
    // The selection column receives its new state as a string.
    if (col == 0) {
      if (value.toString().equals(labels[1])) { selected[row] = 
          false; }
      else if (value.toString().equals(labels[0])) { selected[row] = 
          true; }
      fireTableCellUpdated(row, col);
    }
  }

  public boolean isCellEditable(int row, int col) {
    if (col == 0) {
      return true;
    } else {
      return super.isCellEditable(row, col - 1);
    }
  }

  void selectAll(boolean on) {
    for (int i = 0; i < selected.length; i++) {
      selected[i] = on;
      fireTableDataChanged();
    }
  }

  private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x1a;
    }
    return chars;
  }

  // Reverses the per-character xor encoding of a label.
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 34;
        break;
      case 1:
        mask = 9;
        break;
      case 2:
        mask = 22;
        break;
      case 3:
        mask = 114;
        break;
      case 4:
        mask = 72;
        break;
      case 5:
        mask = 81;
        break;
      default:
        mask = 26;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return (new String(chars)).intern();
  }

}
