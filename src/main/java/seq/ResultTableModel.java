package seq;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

// Defines the contents of the table: one row per item, with the
// item name in the first column and one column per label.
//
class ResultTableModel

  extends DefaultTableModel

{
  // ============================================================
  // CONSTRUCTOR
  // ============================================================
  //
  ResultTableModel (ColumnWidthSizer parent, Item[] array,
                    SpellDictionary labels)
  {
    super ();
    this.parent = parent;

    // Store the items
    Arrays.sort (array);
    this.rows = array;

    // Initialize the model.
    String[] dictionaryNames = labels.getNames ();
    Vector columnNames = new Vector (Arrays.asList (dictionaryNames));
    columnNames.add (0, logTag);
    setColumnIdentifiers (columnNames);

    // Hand the items to the labels and count the rows.
    labels.initMatchers (array);
    rowCount = (array == null) ? 0 : array.length;

  }//end constructor


  // ============================================================
  // METHOD:  getValueAt
  // ------------------------------------------------------------
  // Get the value at the specified cell.  The first column holds
  // the item name; the others are taken from the parent's model.
  //
  @Override
  public Object getValueAt (int row, int col)
  {
    if (col > 0) {
      int columnIndex = col - 1;
      return (parent.model.getCellValue (row, columnIndex));
    }//end if
    else {
      return (rows [row].getName ());
    }//end else
  }//end getValueAt


  // ============================================================
  // METHOD:  getColumnCount
  // ------------------------------------------------------------
  // Return number of columns in this table.
  //
  @Override
  public int getColumnCount ()
  {
    return (parent.model == null) ?
      1 : (1 + parent.model.size ());
  }//end getColumnCount


  // ============================================================
  // METHOD:  getRowCount
  // ------------------------------------------------------------
  // Get the number of items.
  //
  @Override
  public int getRowCount ()
  {
    return (rowCount);
  }//end getRowCount


  // ============================================================
  // METHOD:  isCellEditable
  // ------------------------------------------------------------
  // Return true if the table cell is editable.
  //
  @Override
  public boolean isCellEditable (int row, int col)
  {
    return (false);
  }//end isCellEditable


  // ============================================================
  // INSTANCE VARIABLES
  // ============================================================
  //
  final ColumnWidthSizer parent;
  private Item[] rows = null;
  private int rowCount;


  // ============================================================
  // CONSTANTS
  // ============================================================
  //
  private final static String logTag;

  // ============================================================
  // INITIALIZER
  // ============================================================
  //
  // Unmask the string constant.
  //
  static {
    char[] encrypted = "".toCharArray ();
    if (encrypted.length == 1) {
      encrypted[0] ^= 0x67;
    }//end if
    int key = 76;
    for (int pad = 0; pad < encrypted.length; pad++) {
      int mask;
      switch (pad % 7) {
        case 0: mask = 10; break;
        case 1: mask = 80; break;
        case 2: mask = 4; break;
        case 3: mask = 93; break;
        case 4: mask = 25; break;
        case 5: mask = 104; break;
        default: mask = 103; break;
      }
      encrypted[pad] = (char)(encrypted[pad] ^ (key ^ mask));
    }//end for
    logTag = new String (encrypted).intern ();
  }//end static

}
