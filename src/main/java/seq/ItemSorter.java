/*
 * Sorts a Vector of items in place according to a numeric mode and records that mode on the
 * document. applySort pulls the document's sort items, runs applySortMode, then commits the
 * document's edits. Modes 2 and 3 sort with FieldComparator on indices 4 and 0, mode 4 uses
 * StateComparator, mode 5 uses the document's rank order, and mode 1 only records the mode. Any
 * other mode, or any mode while a selection is active, ends by printing the mode to standard
 * output.
 */
package seq;

import java.util.Collections;
import java.util.Vector;

public class ItemSorter {
	/**
	 * Prefix printed before the mode number in applySortMode's log line.
	 */
	private static final String logPrefix = decryptString(66, xorDecodeChars(""));

   public void applySort(Document2 doc, int sort) {
      this.applySortMode(doc, sort, doc.getSortItems());
      // Commit runs after setSortMode, so the committed state already carries the new mode.
      doc.commitEdits();
   }

   public void applySortMode(Document2 doc, int sort, Vector input) {
      // When a selection is active, a matched branch does not return; control falls through the
      // remaining checks, which cannot match the same value, and reaches the println. Example:
      // sort 3 with an active selection sorts, sets mode 3, then logs.
      boolean clipping = Selection.isActive();
      if (sort == 2) {
         this.sortByFieldA(doc, input);
         doc.setSortMode(sort);
         if (!clipping) {
            return;
         }
      }

      if (sort == 3) {
         this.sortByFieldB(doc, input);
         doc.setSortMode(sort);
         if (!clipping) {
            return;
         }
      }

      if (sort == 4) {
         this.sortByName(doc, input);
         doc.setSortMode(sort);
         if (!clipping) {
            return;
         }
      }

      if (sort == 1) {
         doc.setSortMode(sort);
         if (!clipping) {
            return;
         }
      }

      if (sort == 5) {
         this.sortByRank(doc, input);
         doc.setSortMode(sort);
         if (!clipping) {
            return;
         }
      }

      System.out.println(logPrefix + sort);
   }

   private void sortByRank(Document2 doc, Vector input) {
      // When the document is not rank sorted the vector is left as is, though the caller still
      // records mode 5.
      if (doc.isRankSorted()) {
         Vector order = doc.getRankOrder().toVector();
         Collections.sort(input, new OrderComparator(this, order));
      }
   }

   private void sortByName(Document2 doc, Vector input) {
      Collections.sort(input, new StateComparator(this, null));
   }

   public void reverseOrder(Vector input) {
      Collections.reverse(input);
   }

   private int computeRank(Item k) {
      // Example: base rank 3 plus bonus 2 gives 5.
      return k.getBaseRank() + k.getBonus();
   }

   private void sortByFieldA(Document2 doc, Vector input) {
      Collections.sort(input, new FieldComparator(4, true));
   }

   private void sortByFieldB(Document2 doc, Vector input) {
      Collections.sort(input, new FieldComparator(0, true));
   }

   /**
    * Static entry point that lets code holding a sorter reach the private computeRank.
    */
   static int access$200(ItemSorter sorter, Item item) {
      return sorter.computeRank(item);
   }

   // Single-character strings get an extra XOR before decoding
   private static char[] xorDecodeChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ '4');
      }

      return chars;
   }

   // Decodes an obfuscated string constant with a rotating XOR key
   private static String decryptString(int k, char[] chars) {
      for(int i = 0; i < chars.length; ++i) {
         char key;
         switch (i % 7) {
            case 0:
               key = 103;
               break;
            case 1:
               key = '@';
               break;
            case 2:
               key = 'z';
               break;
            case 3:
               key = '\\';
               break;
            case 4:
               key = ' ';
               break;
            case 5:
               key = '%';
               break;
            default:
               key = '4';
         }

         chars[i] = (char)(chars[i] ^ (char)(k ^ key));
      }

      return new String(chars).intern();
   }
}
