/*
 * Styles table header cells so that the column whose index equals the parent's sortColumn shows a
 * sort icon, bold centered text and the look of the table's own header. Each render call first
 * asks the header's default renderer for a component for the same value, and copies its border and
 * a darker shade of its background into fields. Those fields persist between calls, so the
 * constructor's empty border and gray fill apply only until a JLabel header component has been
 * seen. Runtime failures are logged and the component configured by the superclass is still
 * returned.
 */
package seq;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

// Table cell renderer that adds a sort indicator icon to the column
// header.
//
class IconBorderRenderer

  extends DefaultTableCellRenderer
{
  // ============================================================
  // CONSTRUCTOR
  // ============================================================
  //
  IconBorderRenderer
    (SortableTable parent)
  {
    super ();
    this.parent = parent;
    // selectedIcon comes from the up image and plainIcon from the down image; rendering picks
    // selectedIcon when the parent's showAll flag is true.
    selectedIcon = parent.toIcon (SortableTable.sortUpImage);
    plainIcon = parent.toIcon (SortableTable.sortDownImage);
    headerBorder = BorderFactory.createEmptyBorder ();
    headerBackground = Color.gray;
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
      // Asking the default header renderer for row 0, column 0 yields a component styled like an
      // ordinary header cell; only its border and background are read, never its text.
      TableCellRenderer renderer =
        table.getTableHeader ().getDefaultRenderer ();
      Component headerComponent =
        renderer.getTableCellRendererComponent (table, value,
                                                isSelected, isFocused, 0, 0);
      // The instanceof test also rejects null, so a missing or non-JLabel header component leaves
      // the previously stored border and background in use.
      if (headerComponent != null &&
          headerComponent instanceof JLabel) {
        JLabel headerLabel = (JLabel)headerComponent;
        headerBorder = headerLabel.getBorder ();
        Color headerColor = headerLabel.getBackground ();
        if (headerColor != null) {
          // darker() gives the sort column a fill one shade deeper than the other headers; a null
          // background keeps the earlier value.
          headerBackground = headerColor.darker ();
        }//end if
      }//end if
      if (component != null &&
          component instanceof JLabel) {
        JLabel label = (JLabel)component;
        // Only the sort column is restyled; every other column keeps the superclass settings
        // untouched.
        if (columnIndex == parent.sortColumn) {
          ImageIcon icon = (parent.showAll) ?
            selectedIcon : plainIcon;
          label.setIcon (icon);
          // LEADING puts the text before the icon in reading order, so the icon trails the column
          // name.
          label.setHorizontalTextPosition (SwingConstants.LEADING);
          label.setBackground (Color.gray);
          label.setBorder (headerBorder);
          label.setBackground (headerBackground);
          label.setHorizontalAlignment (SwingConstants.CENTER);
          label.setFont (FontManager.deriveBold (label.getFont ()));
        }//end if
      }//end if
    }//end try
    catch (RuntimeException exception) {
      // Errors are logged under logTag instead of thrown, so a failure while painting does not
      // escape the renderer.
      App.printError (exception, logTag, null);
    }//end catch
    // The superclass component is returned even when the try block stopped partway.
    return (component);

  }//end getTableCellRendererComponent


  // ============================================================
  // INSTANCE VARIABLES
  // ============================================================
  //
  final SortableTable parent;
  ImageIcon selectedIcon;
  ImageIcon plainIcon;

  Border headerBorder;
  Color headerBackground;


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
      encrypted[0] ^= 0x6e;
    }//end if
    int key = 21;
    for (int pad = 0; pad < encrypted.length; pad++) {
      int mask;
      switch (pad % 7) {
        case 0: mask = 46; break;
        case 1: mask = 27; break;
        case 2: mask = 116; break;
        case 3: mask = 51; break;
        case 4: mask = 62; break;
        case 5: mask = 45; break;
        default: mask = 110; break;
      }
      encrypted[pad] = (char)(encrypted[pad] ^ (key ^ mask));
    }//end for
    logTag = new String (encrypted).intern ();
  }//end static

}
