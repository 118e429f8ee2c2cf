/*
 * Adds a copy of the current task settings to every item that overlaps the selected raw range,
 * clipping that range into each item's own coordinates. Each item's event list is snapshotted
 * before the copy is added, so the changes go into one compound edit along with a document
 * snapshot, and that edit is registered with AppRuntime.
 */
package seq;

import java.awt.Frame;

public class BulkSequenceWindow extends SequenceWindow
{
   private static final String featureTitle = decodeString15(56, seedChars(""));

   public BulkSequenceWindow(Frame parent, Item doc)
   {
      super(parent, featureTitle, doc);
      // save() calls applyEdit only when this flag is true.
      newSequence = true;
   }

   //~--- methods ------------------------------------------------------------

   @Override
   void applyEdit(String LG)
   {
      pendingSequence = LG;
      boolean z = BasePanel.isDebug();
      String description = featureTitle;
      document.fireChanged(16);
      TrackedStateEdit compoundEdit = new TrackedStateEdit();
      compoundEdit.setLevel(16);

      // savedState was captured when the dialog was built, so this snapshot holds the document's
      // events from before editing.
      compoundEdit.addEdit(new SnapshotEdit(document, savedState, description));

      Document2 currRoot = (Document2) document;
      int startRaw = settings.getStart();
      int endRaw = settings.getEnd();
      ItemList allItems = currRoot.getItemsInRange(startRaw, endRaw);

      for (int i = 0; i < allItems.getCount(); i++)
      {
         Item seqItem = allItems.getItem(i);
         // Example: startRaw 10, endRaw 30, item offset 25, length 20 gives a local range of
         // max(0,-15)=0 to min(5,19)=5, so the inclusive end never passes the item's last index.
         int rangeStart = Math.max(0, startRaw - seqItem.getOffset());
         int rangeEnd = Math.min(endRaw - seqItem.getOffset(), seqItem.getLength() - 1);

         // Each item gets its own clone so that its parent and range can differ from the others.
         Task seq = (Task) settings.clone();
         seq.setParent(seqItem);
         seq.setStartRaw(rangeStart);
         seq.setEndRaw(rangeEnd);

         EventList origChain = seqItem.getEvents();
         // The clone is taken before addItem so the snapshot excludes the new task.
         EventList hc = (EventList) origChain.clone();
         origChain.addItem(seq);
         compoundEdit.addEdit(new SnapshotEdit(seqItem, hc, description));

         seqItem.fireChanged(16);

         if (!z)
         {
            return;
         }
         if (!z)
         {
            break;
         }
      }

      compoundEdit.end();
      AppRuntime.addEdit(compoundEdit);
   }

   private static char[] seedChars(String q)
   {
      char[] chars = q.toCharArray();
      if (chars.length != 1)
      {
         return chars;
      }
      // Only single-character input is altered here; any other length passes through unchanged.
      chars[0] ^= 0x52;
      return chars;
   }

   private static String decodeString15(int key, char[] chars)
   {
      char[] temp = chars;
      int xor = key;
      int start = 0;
      int length = chars.length;

      while (length > start)
      {
         char value = temp[start];
         int mask;

         switch (start % 7)
         {
            case 0:
               mask = 0x6D;

               break;

            case 1:
               mask = 0x57;

               break;

            case 2:
               mask = 0x76;

               break;

            case 3:
               mask = 0x5A;

               break;

            case 4:
               mask = 0x31;

               break;

            case 5:
               mask = 0x53;

               break;

            default:
               mask = 0x52;
         }

         // Each character is XORed with the key combined with a mask chosen by its position modulo
         // 7.
         temp[start] = (char) (value ^ (xor ^ mask));

         start += 1;
      }

      return new String(temp).intern();
   }

}
