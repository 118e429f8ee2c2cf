/*
 * Moves the current item's last index to the item's position and records the change as one edit.
 * canApply gates this class's execute, and ExtendSelectionAction's, on an active document set and
 * an editable parent folder. It shows an error dialog when the folder is locked and the item is
 * selected. buildEdit checks the target with checkRange, calls shiftTo, shifts the affected
 * absolute range of the folder's items, and resets the anchor and caret when the item is dirty.
 * The static block builds messages in two phases before it publishes title and INSTANCE.
 */
package seq;

import java.awt.event.ActionEvent;

/**
 * Action that sets the last index of the current item to its position.
 */
public class ResizeAction extends BaseAction
{
   /**
    * Dialog title used by showError. It is assigned from messages[2] inside the static block,
    * before INSTANCE exists.
    */
   public static String title;
   private static ResizeAction INSTANCE;

   /**
    * Index 0 is checkRange's dialog text and index 3 its title; index 1 is showError's text; index
    * 4 is printed by execute.
    */
   private static final String[] messages;
   // decodes the message table
   static {
      String[] strings = new String[5];
      int index = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char chunkSize = 'L';
      int pos = -1;
      java.util.Arrays.fill(strings, "");
      outer:
      for(;;) {
         // In the first phase each chunk is decoded with key 101; the default branch restarts the
         // outer loop while characters remain.
         int key = 101;
         String chunk = encodedLength > 0 ? encoded.substring(++pos, pos + chunkSize) : "";
         int state = -1;
         for(;;) {
            String str = xorDecode(key, prepareKey(chunk));
            switch (state) {
               case 0:
                  strings[index++] = str;
                  if ((pos += chunkSize) < encodedLength) {
                     chunkSize = encoded.charAt(pos);
                     break;
                  }
                  // Order matters here: title reads the finished table, and the constructor runs
                  // last.
                  messages = strings;
                  title = messages[2];
                  INSTANCE = new ResizeAction();
                  break outer;
               default:
                  strings[index++] = str;
                  if ((pos += chunkSize) < encodedLength) {
                     chunkSize = encoded.charAt(pos);
                     continue outer;
                  }
                  // The first source is used up. The code switches to the second source, resets
                  // pos and the chunk size, and reads the rest with key 30 in state 0.
                  encoded = "";
                  encodedLength = encoded.length();
                  chunkSize = '\f';
                  pos = -1;
                  break;
            }
            key = 30;
            chunk = encodedLength > 0 ? encoded.substring(++pos, pos + chunkSize) : "";
            state = 0;
         }
      }
   }
   
   public ResizeAction()
   {
      super(ActionType.RESIZE);
   }

   @Override
   protected void execute(final ActionEvent e0)
   {
      final ListenerHub[] h = BatchAction2.getFilters();
      try {
         // When canApply fails, or when h is non-null after recording, messages[4] is printed.
         if (canApply()) {
            Item a = App.getDocumentSet().getCurrentItem();
            if (a == null) return;
            int index = a.getPosition();
            Document2 folder = App.getSession().getParentFolder(a);
            EditSession edit = new EditSession(folder, a);
            IndexExpandEdit b = buildEdit(a, index);
            if (b != null) {
               edit.addEdit(b);
            } else return;
            edit.end();
            AppRuntime.addEdit(edit);
            if (h == null) return;
         }
         AppRuntime.printLine(messages[4]);
      } catch (Throwable ex) {
         App.reportError(ex);
      }
   }
   
   protected boolean canApply()
   {
      Selection3 documents = App.getDocumentSet();
      if (documents.isActive()) {
         Item a = documents.getCurrentItem();
         FolderStore folders = App.getSession();
         Document2 folder = folders.getParentFolder(a);
         if (folder != null) {
            // A locked folder blocks only when the item is selected in the session; otherwise
            // editability alone decides.
            if (folder.isLocked()) {
               if (folders.isSelected(a)) {
                  showError();
                  return false;
               }
            }
            return folder.isEditable();
         } else return false;
      } else return false;
   }

   private void showError()
   {
      new OptionDialog(App.getMainFrame2(), title, messages[1], 0, false);
   }

   public static ResizeAction getInstance()
   {
      return INSTANCE;
   }

   /**
    * Executes current action.
    * @param a item to adjust
    * @param index target index
    * @return edit comprised of action performed
    */
   public IndexExpandEdit buildEdit(Item a, int index)
   {
      IndexExpandEdit b = null;
      FolderStore folders = App.getSession();
      Item[] items = null;
      Document2 folder = folders.getParentFolder(a);
      if ((folder != null)&&(folder.isEditable())) {
         items = folder.getItems();
      } else {
         folder = null;
      }
      // The last index is read before shiftTo changes it; it bounds one end of the range.
      int s2 = a.getLastIndex();
      if (checkRange(a, index)) {
         a.beginEdit();
         b = new IndexExpandEdit(a, index);
         a.shiftTo(index);
         if (folder != null) {
            int mark = folder.getMark();
            folder.setMark(mark);
            int offset = a.getOffset();
            int s1 = s2 + offset;
            int s0 = index + offset;
            // Orders the bounds so that s1 <= s0.
            if (s0 < s1) {
               s1 = index + offset;
               s0 = s2 + offset;
            }
            // Slides a range that starts below zero up to 0 and keeps its width. With last 4,
            // index 1 and offset -3, the range -2..1 becomes 0..3.
            if (s1 < 0) {
               int abs = Math.abs(s1);
               s1 += abs;
               s0 += abs;
            }
            RangeShifter.shift(folder, items, s1, s0);
         }
         a.endEdit();
         if (folder != null) {
            folder.refreshChildren();
         }
         // Only a dirty item is finished and gets its anchor set to offset plus index, with a
         // collapsed caret at its position.
         if (a.isDirty()) {
            a.finish();
            a.setAnchor(a.getOffset() + index);
            int local = a.getPosition();
            a.setCaret(local, local);
         }
         if (folder != null) {
            folder.setFlags(30);
         }
      }
      return b;
   }
   
   /**
    * Checks for valid line range.
    * @param a item to check
    * @param index segment shift target index
    * @return false if invalid range, else true
    */
   private boolean checkRange(Item a, int index)
   {
      int s4 = a.getLastIndex();
      int s5 = a.getFirstIndex();
      // A negative or unchanged last index is rejected. With first 2 and last 6, index 3 shows the
      // dialog and fails, while index 2 passes.
      if ((s4 < 0)||(index == s4)) return false;
      String title = messages[3], text = "";
      if (index > s5) {
         text = messages[0];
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
         chars[0] ^= 0x4c;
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
            case 0: m = 0x74; break;
            case 1: m = 0x22; break;
            case 2: m = 0x01; break;
            case 3: m = 0x75; break;
            case 4: m = 0x07; break;
            case 5: m = 0x14; break;
            default: m = 0x4c; break;
         }
         char prev = data[j];
         data[j] = (char) (prev ^ (k ^ m));
         ++j;
      }
      return new String(data).intern();
   }
}
