package seq;

import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// Table cell renderer that converts text with embedded
// new line characters to a single line of text.
//
// Also decides how to align text among the table cells.
//
class JoinedLinesRenderer

  extends DefaultTableCellRenderer
{
  // ============================================================
  // CONSTRUCTOR
  // ============================================================
  //
  JoinedLinesRenderer (SortableTable parent)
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
    JLabel label = (JLabel)super.getTableCellRendererComponent
      (table, value, isSelected, isFocused, rowIndex, columnIndex);

    switch (columnIndex) {

      // Join content lines
      case 6:
      {
        label.setText (joinLines (label.getText ()));
      }

      // Left justify
      case 0:
      case 1:
      case 2:
      case 3:
      {
        label.setHorizontalAlignment (JLabel.LEFT);
        break;
      }

      // Right justify
      default:
      {
        label.setHorizontalAlignment (JLabel.RIGHT);
        break;
      }

    }//end switch
    return (label);

  }//end getTableCellRendererComponent


  // ============================================================
  // HELPER METHOD:  joinLines
  // ------------------------------------------------------------
  // Return specified string with embedded new lines converted
  // to spaces.
  //
  private String joinLines
    (String string)
  {
    if (string.indexOf ("\n") >= 0) {
      StringBuffer buffer = new StringBuffer ();
      StringTokenizer tokens = new StringTokenizer (string, "\n");
      boolean beforeFirst = true;
      while (tokens.hasMoreElements ()) {
        if (beforeFirst) {
          beforeFirst = false;
        } else {
          buffer.append (" ");
          beforeFirst = false;
        }//end if
        buffer.append (tokens.nextToken ());
      }//end while

      return (new String (buffer));
    }//end if

    else {
      return (string);
    }//end else

  }//end joinLines


  // ============================================================
  // INSTANCE VARIABLES
  // ============================================================
  //
  final SortableTable parent;
}
