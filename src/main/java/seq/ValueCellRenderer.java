/*
 * Renders a table cell by fetching the row's value from ColumnSettings, turning it into text and
 * letting ColumnSettings build the component. Any runtime failure is reported and replaced by a
 * plain label of the value the table passed in.
 */
package seq;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ValueCellRenderer extends JPanel implements TableCellRenderer {
   final ColumnSettings model;

   /**
    * This is the title passed to AppRuntime.reportError, computed once when the class initialises.
    */
   private static final String title = decode(46, prepareChars(""));

   ValueCellRenderer(ColumnSettings settings) {
      super();
      this.model = settings;
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object cellValue, boolean isSelected, boolean hasFocus, int row, int column) {
      try {
         // The displayed value comes from the model by row; the table's own cellValue is used only
         // for the fallback label.
         Object value = this.model.getRowValue(row);
         Font font = table.getFont();
         ColumnSettings columnSettings;
         String valueText;
         try {
            columnSettings = this.model;
            // A null value becomes empty text instead of failing on toString.
            if (value == null) {
               valueText = "";
            } else {
               valueText = value.toString();
            }
         } catch (RuntimeException e) {
            // The inner catch hands the same exception on to the outer handler.
            throw rethrow(e);
         }

         return columnSettings.createRendererComponent(row, value, valueText, font);
      } catch (RuntimeException e) {
         // Reporting the error and returning a JLabel keeps the table painting after a failure in
         // one cell.
         AppRuntime.reportError(e, title, null);
         return new JLabel(cellValue.toString());
      }
   }

   private static RuntimeException rethrow(RuntimeException e) {
      return e;
   }

   private static char[] prepareChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         // A single character is first XORed with 0x64; other input passes through unchanged.
         chars[0] ^= 0x64;
      }
      return chars;
   }

   /**
    * Each character is XORed with key XOR a mask picked by its index modulo 7, and the result is
    * interned.
    */
   private static String decode(int key, char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 12;
               break;
            case 1:
               mask = 69;
               break;
            case 2:
               mask = 95;
               break;
            case 3:
               mask = 123;
               break;
            case 4:
               mask = 37;
               break;
            case 5:
               mask = 67;
               break;
            default:
               mask = 100;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
