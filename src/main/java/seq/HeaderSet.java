/*
 * Holds row and column header texts copied from item lists. Both arrays start empty, and each
 * setter replaces its array with a new one sized to the list.
 */
package seq;

public class HeaderSet
{
   private String rowHeaders[];
   private String colHeaders[];

   public HeaderSet()
   {
      rowHeaders = new String[0];
      colHeaders = new String[0];
   }

   public void setColumnHeaders(ItemList columns)
   {
      int i;
      int max = columns.size();
      String[] strs = CommandBase.getStrings();
      colHeaders = new String[max];
      // Each slot takes the text of the matching list item. When CommandBase.getStrings() returned
      // null, the loop stops after the first item and the later slots stay null.
      for (i = 0; i < max; i++)
      {
         getColumnHeaders()[i] = columns.get(i).getText();
         if (strs == null) break;
      }
   }

   public void setRowHeaders(ItemList rows)
   {
      int i;
      int max = rows.size();
      String[] strs = CommandBase.getStrings();
      rowHeaders = new String[max];
      for (i = 0; i < max; i++)
      {
         getRowHeaders()[i] = rows.get(i).getText();
         if (strs == null) break;
      }
   }

   public String[] getRowHeaders()
   {
      return rowHeaders;
   }

   public String[] getColumnHeaders()
   {
      return colHeaders;
   }
}
