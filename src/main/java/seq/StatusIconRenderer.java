/*
 * Styles table header cells so that the column whose index equals the parent's statusColumn
 * carries a status icon, chosen by the parent's showStatus flag, with centered text. Like the sort
 * renderer, each call queries the header's default renderer with the same value and stores its
 * border and a darker shade of its background in fields, which persist across calls and replace
 * the constructor's empty border and gray fill once a JLabel header is seen. Failures are logged
 * under logTag and the superclass-configured component is returned regardless.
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

// Table cell renderer that adds a status indicator icon to the column
// header.
//
class StatusIconRenderer

  extends DefaultTableCellRenderer
{
  // ============================================================
  // CONSTRUCTOR
  // ============================================================
  //
  StatusIconRenderer
    (ColumnSettings parent)
  {
    super ();
    // Both icons are loaded once here through ColumnSettings.loadIcon with the two keys; rendering
    // only chooses between them.
    selectedIcon = ColumnSettings.loadIcon
      (ColumnSettings.selectedIconKey);
    plainIcon = ColumnSettings.loadIcon
      (ColumnSettings.plainIconKey);
    headerBorder = BorderFactory.createEmptyBorder ();
    headerBackground = Color.gray;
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
      TableCellRenderer renderer =
        table.getTableHeader ().getDefaultRenderer ();
      // Row and column 0 are passed so the default renderer styles the component as an ordinary
      // header cell; its text is ignored.
      Component headerComponent =
        renderer.getTableCellRendererComponent (table, value,
                                                isSelected, isFocused, 0, 0);
      if (headerComponent != null &&
          headerComponent instanceof JLabel) {
        JLabel headerLabel = (JLabel)headerComponent;
        headerBorder = headerLabel.getBorder ();
        Color headerColor = headerLabel.getBackground ();
        if (headerColor != null) {
          // darker() makes the status column one shade deeper than its neighbours; a null
          // background leaves the stored color unchanged.
          headerBackground = headerColor.darker ();
        }//end if
      }//end if
      // All three tests must pass; any other column, or a component that is not a JLabel, keeps
      // the superclass styling.
      if (columnIndex == parent.statusColumn &&
          component != null &&
          component instanceof JLabel) {
        JLabel label = (JLabel)component;
        ImageIcon icon = (parent.showStatus) ?
          selectedIcon : plainIcon;
        label.setIcon (icon);
        // LEADING places the text before the icon in reading order.
        label.setHorizontalTextPosition (SwingConstants.LEADING);
        label.setBackground (Color.gray);
        label.setBorder (headerBorder);
        label.setBackground (headerBackground);
        label.setHorizontalAlignment (SwingConstants.CENTER);
        // With opaque false the label does not fill its own background, so what lies behind it
        // shows through.
        label.setOpaque (false);
      }//end if
    }//end try
    catch (RuntimeException exception) {
      // Logging instead of rethrowing keeps a painting error inside the renderer.
      App.printError (exception, logTag, null);
    }//end catch
    return (component);

  }//end getTableCellRendererComponent


  // ============================================================
  // INSTANCE VARIABLES
  // ============================================================
  //
  ImageIcon selectedIcon;
  ImageIcon plainIcon;

  Border headerBorder;
  Color headerBackground;

  final ColumnSettings parent;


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
      encrypted[0] ^= 6;
    }//end if
    int key = 72;
    for (int pad = 0; pad < encrypted.length; pad++) {
      int mask;
      switch (pad % 7) {
        case 0: mask = 41; break;
        case 1: mask = 93; break;
        case 2: mask = 113; break;
        case 3: mask = 83; break;
        case 4: mask = 60; break;
        case 5: mask = 100; break;
        default: mask = 6; break;
      }
      encrypted[pad] = (char)(encrypted[pad] ^ (key ^ mask));
    }//end for
    logTag = new String (encrypted).intern ();
  }//end static

}
