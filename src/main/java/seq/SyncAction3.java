/*
 * Singleton command that swaps the selected items of the document set for duplicates and records
 * the affected items in a HeaderSet. prepare calls applySync once, and newContext returns that
 * same syncState, so it reflects the latest prepare. execute clears the document set and asks the
 * session to move the selected items.
 */
package seq;

import java.util.Iterator;

public class SyncAction3 extends CommandBase {
   private HeaderSet syncState;
   private static SyncAction3 instance = new SyncAction3();

   private SyncAction3() {
      super(Resources.bt);
   }

   @Override
   protected void execute() {
      Selection3 selection = App.getDocumentSet();
      selection.clear();
      App.getSession().moveSelected();
   }

   public static SyncAction3 getInstance() {
      return instance;
   }

   @Override
   protected int getType() {
      return 1;
   }

   @Override
   protected void prepare() {
      this.applySync(1, false);
   }

   /**
    * times goes to duplicateTimes. Items whose parent folder is editable become column headers,
    * and unless keepEditable is set they are also removed from the selection before duplication.
    */
   protected void applySync(int times, boolean keepEditable) {
      this.syncState = new HeaderSet();
      Selection3 selection = App.getDocumentSet();
      String[] flags = getStrings();
      ItemList allItems = selection.getAllItems();
      ItemList selectedItems = selection.getSelectedItems();
      ItemList editableItems = this.collectPending(selectedItems);
      if (!keepEditable) {
         selectedItems.removeAll(editableItems);
         if (flags == null) {
            this.syncState.setColumnHeaders(editableItems);
         }
      } else {
         this.syncState.setColumnHeaders(editableItems);
      }

      ItemList duplicates = DuplicateAction.getInstance().duplicateTimes(selectedItems, times);
      this.syncState.setRowHeaders(duplicates);
      // The set is reset from allItems, then the originally selected items are swapped for their
      // duplicates.
      selection.replaceItems(allItems, false);
      selection.removeItems(selectedItems);
      selection.addItems(duplicates);
   }

   private ItemList collectPending(ItemList items) {
      Iterator iterator = items.iterator();
      String[] flags = getStrings();
      ItemList result = new ItemList();
      FolderStore session = App.getSession();

      while(iterator.hasNext()) {
         Item item = (Item)iterator.next();
         Document2 document = session.getParentFolder(item);
         if (document != null && document.isEditable()) {
            result.addItem(item);
         }

         // When getStrings returns null the loop ends after the first item, so at most one item is
         // checked.
         if (flags == null) {
            break;
         }
      }

      return result;
   }

   @Override
   protected HeaderSet newContext() {
      return this.syncState;
   }
}
