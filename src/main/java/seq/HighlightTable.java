/*
 * A read-only JTable built from a row array and a header, drawing selected cells black on cyan and
 * keeping the ConfirmDialog it was made for in owner.
 */
package seq;

import java.awt.Color;

import javax.swing.JTable;

//a simple 2 dimensional table, with cyan selection
class HighlightTable extends JTable
   {
   final ConfirmDialog owner;

   public HighlightTable(ConfirmDialog owner, Object[][] makeRowsFrom, Object[] header)
      {
      super(makeRowsFrom, header);
      this.owner = owner;
      setSelectionBackground(Color.cyan);
      setSelectionForeground(Color.black);
      }

   @Override
   public boolean isCellEditable(int row, int col)
      {
      // Every cell refuses edits, so the table only displays and selects.
      return false;
      }
   }
