package seq;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

// Data source for a JTable that displays the properties of each
// FontStyle in a list.
//
class RecordTableModel

  extends DefaultTableModel
{
  // ============================================================
  // CONSTRUCTOR
  // ============================================================
  //
  RecordTableModel
    (SequenceDialog parent, Vector list)
  {
    super ();
    this.parent = parent;
    columnNames = new String[] {
      columnLabels [8],
      columnLabels [9],
      columnLabels [1],
      columnLabels [6],
      columnLabels [0],
      columnLabels [3],
      columnLabels [2],
      columnLabels [5],
      columnLabels [7],
      columnLabels [4]
    };
    rows = list;
    setColumnIdentifiers (columnNames);
    rowCount = (list == null) ? 0 : list.size ();
  }//end constructor


  // ============================================================
  // METHOD:  getValueAt
  // ------------------------------------------------------------
  // Returns the font property specified by columnIndex
  // in the FontStyle at the specified rowIndex.
  //
  @Override
  public Object getValueAt (int rowIndex, int columnIndex)
  {
    int column = columnIndex;
    FontStyle record = rows.elementAt (rowIndex);
    if (column == 0) {
      return (record.getName ());
    }//end if
    else if (column == 1) {
      return (record.getTitle ());
    }//end if
    else if (column == 2) {
      return (record.getSpacing ());
    }//end if
    else if (column == 3) {
      return (record.getWeight ());
    }//end if
    else if (column == 4) {
      return (record.getXScale ());
    }//end if
    else if (column == 5) {
      return (record.getYScale ());
    }//end if
    else if (column == 6) {
      return (record.getYSkew ());
    }//end if
    else if (column == 7) {
      return (record.getXSkew ());
    }//end if
    else if (column == 8) {
      return (record.getXOffset ());
    }//end if
    else if (column == 9) {
      return (record.getYOffset ());
    }//end if
    else {
      return (null);
    }//end else
  }//end getValueAt


  // ============================================================
  // METHOD:  getColumnCount
  // ------------------------------------------------------------
  // Return the number of columns, which is the same as the length
  // of the array of column names.
  //
  @Override
  public int getColumnCount ()
  {
    return ((rows == null) ? 0 : columnNames.length);
  }//end getColumnCount


  // ============================================================
  // METHOD:  getRowCount
  // ------------------------------------------------------------
  // Return the number of rows, which is the same as the size of
  // the list of FontStyle records.
  //
  @Override
  public int getRowCount ()
  {
    return (rowCount);
  }//end getRowCount


  // ============================================================
  // METHOD:  rowAt
  // ------------------------------------------------------------
  // Get the FontStyle at the specified row index.
  //
  public FontStyle rowAt (int rowIndex)
  {
    return (rows.elementAt (rowIndex));
  }//end rowAt


  // ============================================================
  // METHOD:  getColumnClass
  // ------------------------------------------------------------
  // Return the class of the data in all cells within the specified
  // column.
  //
  @Override
  public Class getColumnClass (int columnIndex)
  {
    return (getValueAt (0, columnIndex).getClass ());
  }//end getColumnClass


  // ============================================================
  // METHOD:  isCellEditable
  // ------------------------------------------------------------
  // Return true if the specified cell is editable.
  //
  @Override
  public boolean isCellEditable (int row, int column)
  {
    return (false);
  }//end isCellEditable


  // ============================================================
  // INSTANCE VARIABLES
  // ============================================================
  //
  final SequenceDialog parent;

  String[] columnNames = null;

  private Vector<FontStyle> rows = null;

  private int rowCount;


  // ============================================================
  // CONSTANTS
  // ============================================================
  //
  private static final String[] columnLabels;

  // ============================================================
  // INITIALIZER
  // ============================================================
  //
  // Unmask the string constants.  They come in two parts with
  // different keys; each piece is preceded by its length.
  //
  static {
    String[] names =  new String [10];
    int index = 0;
    String source = "";
    int limit = "".length ();
    int step = '\u0002';
    int start = -1;
    int key = 109;
    boolean secondPart = false;
    java.util.Arrays.fill(names, "");
    for (; limit > 0; ) {
      start++;
      char[] encrypted = source.substring (start, start + step).toCharArray ();
      if (encrypted.length == 1) {
        encrypted[0] ^= 0x69;
      }//end if
      for (int pad = 0; pad < encrypted.length; pad++) {
        int mask;
        switch (pad % 7) {
          case 0: mask = 65; break;
          case 1: mask = 29; break;
          case 2: mask = 68; break;
          case 3: mask = 44; break;
          case 4: mask = 111; break;
          case 5: mask = 95; break;
          default: mask = 105; break;
        }
        encrypted[pad] = (char)(encrypted[pad] ^ (key ^ mask));
      }//end for
      names[index++] = new String (encrypted).intern ();
      start += step;
      if (start < limit) {
        step = source.charAt (start);
      }//end if
      else if (secondPart) {
        break;
      }//end else if
      else {
        secondPart = true;
        source = "";
        limit = "".length ();
        step = '\u0004';
        start = -1;
        key = 31;
      }//end else
    }//end for
    columnLabels = names;
  }//end static

}
