package seq;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// Table cell renderer that knows how to format dates in the
// date columns.
//
class DateRenderer

  extends DefaultTableCellRenderer
{
  // ============================================================
  // CONSTRUCTOR
  // ============================================================
  //
  DateRenderer
    (ColumnSettings parent)
  {
    super ();
    this.parent = parent;
  }//end constructor


  // ============================================================
  // METHOD:  getTableCellRendererComponent
  // ------------------------------------------------------------
  // Return a component that has been configured to display the
  // specified value.
  //
  @Override
  public Component getTableCellRendererComponent
    (JTable table, Object value, boolean isSelected,
     boolean isFocused, int rowIndex, int columnIndex)
  {
    Component component = super.getTableCellRendererComponent
      (table, value, isSelected, isFocused, rowIndex, columnIndex);
    try {
      JLabel label = (JLabel)component;
      // Justification
      if (columnIndex == 7) {
        label.setHorizontalAlignment (JLabel.LEFT);
      }//end if
      else {
        label.setHorizontalAlignment (JLabel.RIGHT);
      }//end else

      // Format the date columns.
      if ((columnIndex == 5 ||
          columnIndex == 6) &&
          value instanceof Date) {

        // Format the date and time separately.
        Date date = (Date)value;
        String dateString = parent.dateFormat.format (date);
        String timeString = parent.timeFormat.format (date);

        // Combine the date and time.
        label.setText (dateString + texts [1] + timeString);
      }//end if

      Color color = parent.backgroundFor (rowIndex);
      label.setBackground (color);
    }//end try
    catch (RuntimeException exception) {
      App.printError (exception, texts [0], null);
    }//end catch

    return (component);

  }//end getTableCellRendererComponent


  // ============================================================
  // INSTANCE VARIABLES
  // ============================================================
  //
  final ColumnSettings parent;


  // ============================================================
  // CONSTANTS
  // ============================================================
  //
  private static final String[] texts;

  // ============================================================
  // INITIALIZER
  // ============================================================
  //
  // Unmask the string constants; each piece is preceded by its
  // length.
  //
  static {
    String[] names =  new String [2];
    int index = 0;
    String source = "";
    int limit = "".length ();
    int step = 'B';
    int start = -1;
    java.util.Arrays.fill(names, "");
    for (; limit > 0; ) {
      start++;
      char[] encrypted = source.substring (start, start + step).toCharArray ();
      if (encrypted.length == 1) {
        encrypted[0] ^= 0x31;
      }//end if
      int key = 109;
      for (int pad = 0; pad < encrypted.length; pad++) {
        int mask;
        switch (pad % 7) {
          case 0: mask = 26; break;
          case 1: mask = 26; break;
          case 2: mask = 4; break;
          case 3: mask = 114; break;
          case 4: mask = 79; break;
          case 5: mask = 72; break;
          default: mask = 49; break;
        }
        encrypted[pad] = (char)(encrypted[pad] ^ (key ^ mask));
      }//end for
      names[index++] = new String (encrypted).intern ();
      start += step;
      if (start >= limit) {
        break;
      }//end if
      else {
        step = source.charAt (start);
      }//end else
    }//end for
    texts = names;
  }//end static

}
