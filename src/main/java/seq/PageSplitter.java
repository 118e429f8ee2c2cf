/*
 * Builds a list of renamed copies of items, each trimmed to a range recorded for its source item.
 * recordRange merges parent/sub pairs into one DiffRange per sub item, kept in rangeMap. paginate
 * clones each item, names it through the session store, records the file name in owner.fileNames,
 * and applies the recorded range. Ranges must be recorded before paginate runs to take effect.
 */
package seq;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

class PageSplitter
{
   final SequenceTask owner;
   private Hashtable rangeMap;

   PageSplitter(SequenceTask owner)
   {
      this.owner = owner;
      rangeMap = new Hashtable();
   }

   void recordRange(Item parentItem, Item subItem)
   {
      // When the kinds differ, a clone marked as copied is merged in, so setCopied touches the
      // clone rather than the caller's parent.
      if (parentItem.getKind() != subItem.getKind())
      {
         parentItem = (Item) parentItem.clone();
         parentItem.setCopied(true);
      }
      // Keyed by the sub item, so repeated calls for the same sub item accumulate into one
      // DiffRange.
      DiffRange diffRange = (DiffRange) rangeMap.get(subItem);
      if (diffRange == null)
      {
         diffRange = new DiffRange(owner);
         rangeMap.put(subItem, diffRange);
      }
      DiffRange.mergeInto(diffRange, parentItem, subItem);
   }

   public ItemList paginate(ItemList items)
   {
      ItemList pages = new ItemList();
      String[] strs = CommandBase.getStrings();
      // fileNames is replaced on every call, so it holds only this run's names, in item order.
      owner.fileNames = new Vector();
      for (Iterator iterator = items.iterator(); iterator.hasNext(); )
      {
         Item item = (Item) iterator.next();
         Item item2 = (Item) item.clone();
         prepareRow(item2);
         // If getStrings() returned null, the loop stops before the first copy is added and the
         // result is empty.
         if (strs == null)
         {
            break;
         }
         pages.add(item2);
         // The lookup uses the original item, not the clone, because ranges were recorded against
         // the originals.
         DiffRange diffRange = (DiffRange) rangeMap.get(item);
         if (diffRange != null)
         {
            if ((diffRange.startIndex > 0) || (diffRange.tailLength > 0))
            {
               int j = item2.getLength();
               // Length 100 with tailLength 20 calls setRange(80, 100). A startIndex of 10 then
               // calls setRange(0, 9). When both are set, the start call comes second.
               if (diffRange.tailLength > 0)
                  item2.setRange(j - diffRange.tailLength, j);
               if (diffRange.startIndex > 0)
               {
                  item2.setRange(0, diffRange.startIndex - 1);
               }
            }
         }
         if (strs == null)
         {
            break;
         }
      }
      return pages;
   }

   private void prepareRow(Item item)
   {
      item.reset();
      String fileName;
      String unsuffixedName;
      ItemStore fileNameCache = App.getSession().getStore();

      String title = item.getText();
      // Titles are cut to owner.y() - 10 characters before a unique name is allocated. For
      // example, y() of 40 cuts a 50-char title to 30.
      int maxSize = this.owner.y() - 10;
      unsuffixedName = title;
      if (title.length() > maxSize)
         unsuffixedName = unsuffixedName.substring(0, maxSize);
      // The allocated name becomes the item's text. The file name derived from it is assigned to
      // the item and appended to owner.fileNames.
      item.setText(fileNameCache.allocateName(unsuffixedName, true));
      fileName = fileNameCache.nameFor(item.getText());
      fileNameCache.assign(item, fileName, false);
      owner.fileNames.add(fileName);
   }

}
