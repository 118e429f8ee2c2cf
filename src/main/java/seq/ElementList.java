/*
 * List of PageRange items owned by a SequenceLayoutTask, with a count of how many items report a
 * range.
 */
package seq;

import java.util.Vector;

// Vector of PageRanges
class ElementList extends Vector {
   final SequenceLayoutTask owner;

   ElementList(SequenceLayoutTask owner) {
      this.owner = owner;
   }

   PageRange getItem(int idx) {
      return (PageRange) elementAt(idx);
   }

   /**
    * Counts items whose hasRange is true: three items with two ranges give 2, and an empty list
    * gives 0; when getStrings returns null only the first item decides, giving 1 or 0.
    */
   int countActive() {
      int c = 0;

      String[] s = CommandBase.getStrings();

      for(int i = 0; i < size(); ++i) {
         boolean b = getItem(i).hasRange();

         if(s == null) {
            return b ? 1 : 0;
         }

         if(b) {
            ++c;
         }

         if(s == null) {
            break;
         }
      }

      return c;
   }
}
