/*
 * A JTable that sizes each column to its content when built, draws column 0 with the same text
 * renderer as its header unless setUseHeaderRenderer(true) is called, and asks its
 * TitledTablePanel parent to repaint while that panel is inactive. The constructor sets font and
 * grid, installs the shared renderer on the header, measures columns with fitColumnWidths, and
 * only then switches auto-resize off, so the preferred widths it set are kept rather than
 * stretched to the viewport. Errors during measuring are reported under a title built at class
 * load by a position-keyed XOR routine.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
* a class to automatically resize the columns to the size
* of the content they contain.  Column 0 is drawn with the
* header renderer unless that is switched off.
*/
public class AutoSizeTable extends JTable
   {
   /**
    * One renderer instance serves both the header and column 0, so any change to its styling shows
    * in both places.
    */
   private TextCellRenderer headerRenderer = new TextCellRenderer(this);
   /**
    * Pixels added to each column's measured content width.
    */
   private final int padding = 4;
   /**
    * While false, getCellRenderer hands out headerRenderer for column 0.
    */
   private boolean useHeaderRenderer = false;

   public AutoSizeTable(TableModel tm)
      {
      super(tm);
      // Same font mode as the labels of TitledTablePanel, so table and panel text match.
      Font font = FontManager.fontForMode(9);
      setFont(font);
      setGridColor(Color.LIGHT_GRAY);
      setRowSelectionAllowed(false);
      setCellSelectionEnabled(false);
      setShowGrid(true);

      // The header draws with the same renderer that fitColumnWidths uses to measure header
      // values, so measured and drawn widths agree.
      getTableHeader().setDefaultRenderer(headerRenderer);

      // Runs before AUTO_RESIZE_OFF is set; the preferred widths written here are what the table
      // keeps once auto-resize is off.
      fitColumnWidths();

      setFillsViewportHeight(true);
      setAutoResizeMode(AUTO_RESIZE_OFF);
      useHeaderRenderer = false;
      }

   /**
    * For each column, takes the widest preferred width among the rendered cells of the first rows
    * (at most five), starting from a floor of 20, adds the header width for every column after 0,
    * and sets the column's preferred width to that maximum plus padding. Example: cells 35 and 50
    * pixels wide and a header of 62 give 62 + 4 = 66. A null ToolPanel label ends the pass early,
    * leaving later columns as they were; any exception is reported with errorTitle instead of
    * being thrown.
    */
   private void fitColumnWidths()
      {
      String label = ToolPanel.getLabel();
      int cellPadding = padding;
      int maxNrLines = 5;
      try
         {
         int numRows = this.getRowCount();
         int numColumns = this.getColumnCount();

         // With fewer than five rows only the existing rows are measured; an empty table measures
         // no cells, so a column gets at least 20 plus its header width.
         maxNrLines = Math.min(numRows, maxNrLines);

         for(int i=0; i < numColumns; i++)
            {
            TableColumn column = this.getColumnModel().getColumn(i);
            int maxWidth = 20;
            if (label == null)
               return;
            for(int j=0; j < maxNrLines; j++)
               {
               // Goes through this table's own getCellRenderer, so column 0 is measured with
               // headerRenderer exactly when it is drawn with it.
               TableCellRenderer cellRenderer = getCellRenderer(j, i);
               Component component = cellRenderer.getTableCellRendererComponent(
               this, this.getValueAt(j,i), false, false, j, i);
               int cellWidth = component.getPreferredSize().width;
               maxWidth = Math.max(maxWidth,cellWidth);
               if (label == null)
                  return;
               }
            // The header of column 0 is not measured; its width comes from its cells and the
            // 20-pixel floor only.
            if(i > 0)
               {
               Object headerValue = column.getHeaderValue();
               Component component = headerRenderer.getTableCellRendererComponent(this, headerValue, false, false, 0, i);
               int headerWidth = component.getPreferredSize().width;
               maxWidth = Math.max(maxWidth,headerWidth);
               }
            column.setPreferredWidth(maxWidth + cellPadding);
            if (label == null)
               return;
            }
         }
      catch(Exception e)
         {
         // errorTitle is a static field, so it is set at class load before any instance can reach
         // this handler.
         AppRuntime.printError(e, e.getMessage(), errorTitle);
         }
      }

   /**
   * repaint parent if needed
   */
   @Override
   public void paint(Graphics g)
      {
      // Painting the table first, then a parent that is an inactive TitledTablePanel is asked to
      // repaint, so its red cross is drawn again over the table.
      super.paint(g);
      try
         {
         // If the parent is not a TitledTablePanel the cast throws, and the outer handler ignores
         // it so painting still completes.
         TitledTablePanel par = (TitledTablePanel) getParent();
         try
            {
            if (!par.active)
               par.repaint();
            }
         catch(Exception e)
            {
            throw e;
            }
         }
      catch(Exception e) {}
      }

   @Override
   public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex)
      {
      // Column 0 takes the header look unless the flag has been turned on.
      if (columnIndex == 0 && !useHeaderRenderer)
         return headerRenderer;
      else
         return super.getCellRenderer(rowIndex, columnIndex);
      }

   /**
    * Affects rendering from the next paint on; column widths fitted in the constructor are not
    * measured again.
    */
   public void setUseHeaderRenderer(boolean b)
      {
      useHeaderRenderer = b;
      }

   /**
    * Built once at class load by decode with base 64.
    */
   private static final String errorTitle = decode(64, toXorChars(""));

   /**
    * Copies the string into a new char array; only a one-character input is additionally XORed
    * with 61 before decode sees it.
    */
   private static char[] toXorChars(String s)
      {
      char[] chars = s.toCharArray();

      if (chars.length == 1)
         chars[0] ^= 61;

      return chars;
      }

   /**
    * XORs each char in place with i XOR a key chosen by its position modulo 7, so the key pattern
    * repeats every seven chars; position 9, for instance, uses the case 2 key. The result is
    * interned, so equal decoded labels share one String instance.
    */
   private static String decode(int i, char[] charArray)
      {
      for (int z = 0; z < charArray.length; z++)
         {
         int xorInt;
         switch (z % 7)
            {
            case 0: xorInt = 80; break;
            case 1: xorInt = 121; break;
            case 2: xorInt = 15; break;
            case 3: xorInt = 33; break;
            case 4: xorInt = 46; break;
            case 5: xorInt = 110; break;
            default: xorInt = 61; break;
            }
         charArray[z] ^= (char) (i ^ xorInt);
         }

      return new String(charArray).intern();
      }
   }
