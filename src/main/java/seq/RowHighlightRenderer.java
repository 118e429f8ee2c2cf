package seq;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// Cell renderer that may highlight one selected row.
//
class RowHighlightRenderer

  extends DefaultTableCellRenderer
{
  // ============================================================
  // CONSTRUCTOR
  // ============================================================
  //
  RowHighlightRenderer
    (KeyResultDialog parent, Color selectedForeground,
     Color selectedBackground,
     Color foreground, Color background)
  {
    super ();
    this.parent = parent;
    this.selectedForeground = selectedForeground;
    this.selectedBackground = selectedBackground;
    this.foreground = foreground;
    this.background = background;
  }//end constructor


  // ============================================================
  // METHOD:  setSelectedRow
  // ------------------------------------------------------------
  // Enable the specified row to be highlighted.
  //
  private void setSelectedRow
    (int rowIndex)
  {
    this.selectedRow = rowIndex;
  }//end setSelectedRow


  // ============================================================
  // METHOD:  getTableCellRendererComponent
  // ------------------------------------------------------------
  // Retrieve a  component to render the specified table cell.
  //
  @Override
  public Component getTableCellRendererComponent
    (JTable table, Object value, boolean isSelected,
     boolean isFocused, int rowIndex, int columnIndex)
  {
    Component component = super.getTableCellRendererComponent
      (table, value, isSelected, isFocused, rowIndex, columnIndex);
    JLabel label = (JLabel)component;
    label.setHorizontalAlignment (JLabel.LEFT);
    label.setOpaque (true);
    if (rowIndex == selectedRow) {
      label.setBackground (selectedBackground);
      label.setForeground (selectedForeground);
    }//end if
    else {
      label.setBackground (background);
      label.setForeground (foreground);
    }//end else
    return (component);

  }//end getTableCellRendererComponent


  // ============================================================
  // ACCESSOR:  setSelectedRowOf
  // ------------------------------------------------------------
  // Enable the specified row to be highlighted.
  //
  static void setSelectedRowOf
    (RowHighlightRenderer renderer,
     int rowIndex)
  {
    renderer.setSelectedRow (rowIndex);
  }//end setSelectedRowOf


  // ============================================================
  // INSTANCE VARIABLES
  // ============================================================
  //
  final KeyResultDialog parent;

  private int selectedRow = 0;

  private Color selectedForeground;
  private Color selectedBackground;
  private Color foreground;
  private Color background;

}
