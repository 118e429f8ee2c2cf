/*
 * Moves the current item's first index to the item's position and records the change as one edit.
 * execute gates on ResizeAction.canApply, asks buildEdit for an IndexShiftEdit, then wraps it in
 * an EditSession that it passes to AppRuntime.addEdit. buildEdit validates the target with
 * checkRange, which may show an OptionDialog, then sets the index and shifts the affected absolute
 * range of the parent folder's items. The static block fills the messages table and only then
 * creates INSTANCE.
 */
package seq;

import java.awt.event.ActionEvent;

/**
 * Action that sets the first index of the current item to its position.
 */
public class ExtendSelectionAction extends BaseAction
{
   /**
    * Singleton returned by getInstance; it is assigned at the end of the static block, after
    * messages.
    */
   private static ExtendSelectionAction INSTANCE;

   /**
    * Index 0 is printed by execute, index 1 is the checkRange dialog text and index 2 is its
    * title.
    */
   private static final String[] messages;
   // decodes the message table
   static {
      String[] strings = new String[3];
      int index = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char chunkSize = '5';
      int pos = -1;
      // Pre-filled so that any slot the loop does not reach holds a string rather than null.
      java.util.Arrays.fill(strings, "");
      for(; encodedLength > 0;) {
         int key = 28;
         // The pre-increment skips the length character, so each chunk spans chunkSize characters
         // after it. After each chunk, the next character gives the following chunk's length.
         String chunk = encoded.substring(++pos, pos + chunkSize);
         String str = xorDecode(key, prepareKey(chunk));
         strings[index++] = str;
         if ((pos += chunkSize) >= encodedLength) {
            break;
         }
         chunkSize = encoded.charAt(pos);
      }
      messages = strings;
      INSTANCE = new ExtendSelectionAction();
   }
   
   public ExtendSelectionAction()
   {
      super(ActionType.EXTEND_SELECTION);
   }
   
   @Override
   protected void execute(final ActionEvent e0)
   {
      final ListenerHub[] h = BatchAction2.getFilters();
      try {
         Selection3 documents = App.getDocumentSet();
         // This reuses ResizeAction's check, so a locked folder whose item is selected shows
         // ResizeAction's dialog and nothing is edited. In that case, and when h is non-null after
         // recording, messages[0] is printed.
         if (ResizeAction.getInstance().canApply()) {
            Item a = documents.getCurrentItem();
            if (a == null) return;
            int index = a.getPosition();
            Document2 folder = App.getSession().getParentFolder(a);
            EditSession edit = new EditSession(folder, a);
            IndexShiftEdit b = buildEdit(a, index);
            // A null edit means checkRange rejected the index, so the method returns before end()
            // and no session is recorded.
            if (b != null) {
               edit.addEdit(b);
            } else return;
            edit.end();
            AppRuntime.addEdit(edit);
            if (h == null) return;
         }
         AppRuntime.printLine(messages[0]);
      } catch (Throwable ex) {
         App.reportError(ex);
      }
   }

   public static ExtendSelectionAction getInstance()
   {
      return INSTANCE;
   }
   
   /**
    * Executes current action.
    * @param a segment item associated with action
    * @param index segment shift target index
    * @return edit comprised of current action
    */
   public IndexShiftEdit buildEdit(Item a, int index)
   {
      IndexShiftEdit b = null;
      Item[] items = null;
      FolderStore folders = App.getSession();
      if (checkRange(a, index)) {
         Document2 folder = folders.getParentFolder(a);
         if ((folder != null)&&(folder.isEditable())) {
            // Items are captured before the index changes. A folder that is missing or not
            // editable is set to null, so all folder steps are skipped.
            items = folder.getItems();
         } else {
            folder = null;
         }
         // The old first index is read before setIndex changes it; it bounds one end of the range
         // to shift.
         int s1 = a.getFirstIndex();
         a.beginEdit();
         b = new IndexShiftEdit(a, index); 
         int offset = a.getOffset();
         int s0 = s1 + offset;
         int s2 = index + offset;
         // Orders the absolute bounds in ascending order. With first 3, index 7 and offset 10 the
         // range is 13..17; with index 1 it is 11..13.
         if (s2 < s0) {
            s0 = index + offset;
            s2 = s1 + offset;
         }
         a.setIndex(index);
         if (folder != null) {
            folder.commit();
            int last = folder.getSize() - 1;
            // Clamps the upper bound to the folder's last slot, which is read after commit.
            if (s2 > last) s2 = last;
            RangeShifter.shift(folder, items, s0, s2);
         }
         a.endEdit();
         if (folder != null) {
            folder.refreshChildren();
            folder.setFlags(30);
         }
      }
      return b;
   }
   
   /**
    * Checks for valid segment range.
    * @param a segment item associated with current action
    * @param index segment shift target index
    * @return false if invalid range, else true
    */
   private boolean checkRange(Item a, int index)
   {
      int s1 = a.getFirstIndex();
      int s2 = a.getLastIndex();
      // A negative first index or an unchanged index is rejected. With first 2 and last 5, index 5
      // passes, while index 4 fails the next check and shows the dialog.
      if ((s1 < 0)||(index == s1)) return false;
      String title = messages[2], text = "";
      if (s2 > index) {
         text = messages[1];
         new OptionDialog(App.getMainFrame2(), title, text, 0, false);
         return false;
      }
      return true;
   }

   /**
    * Returns the chunk's characters; only a one-character chunk has its character XORed with a
    * constant.
    */
   private static char[] prepareKey(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x22;
      }
      return chars;
   }

   /**
    * XORs each character in place with key XOR a mask that cycles through seven values by
    * position, then returns the interned string.
    */
   private static String xorDecode(int key, char[] chars) {
      int len = chars.length;
      char[] data = chars;
      int k = key;
      int j = 0;
      while (len > j) {
         int m;
         switch (j % 7) {
            case 0: m = 0x45; break;
            case 1: m = 0x24; break;
            case 2: m = 0x21; break;
            case 3: m = 0x79; break;
            case 4: m = 0x29; break;
            case 5: m = 0x53; break;
            default: m = 0x22; break;
         }
         char prev = data[j];
         data[j] = (char) (prev ^ (k ^ m));
         ++j;
      }
      return new String(data).intern();
   }
}
