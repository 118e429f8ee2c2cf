/*
 * A Vector of Candidate items read forward by an int cursor, where nextItem skips items whose end
 * value was added to the filter; reset rewinds to the start.
 */
package seq;

import java.util.Vector;
import keyserver.IntCountTree;

class FilteredCursorList extends Vector {
   int cursor = 0;
   private IntCountTree filter = new IntCountTree();
   final SequenceWorker owner;

   FilteredCursorList(SequenceWorker owner) {
      this.owner = owner;
   }

   void reset() {
      this.cursor = 0;
   }

   void addFilterValue(int value) {
      this.filter.add(value);
   }

   Candidate nextItem() {
      int guard = Setting.getGuard();
      if(this.cursor >= this.size()) {
         return null;
      }

      Candidate item = (Candidate)this.elementAt(this.cursor);
      int filtered;
      while(true) {
         if(this.filter.contains(item.end)) {
            filtered = this.cursor + 1;
            // With a zero guard a filtered item is not skipped: null is returned and the cursor
            // stays on it, so later calls also return null until reset.
            if(guard == 0) {
               break;
            }

            if(filtered < this.size()) {
               this.cursor++;
               item = (Candidate)this.elementAt(this.cursor);
               if(guard != 0) {
                  continue;
               }
            }
         }

         filtered = this.filter.contains(item.end) ? 1 : 0;
         break;
      }

      if(filtered != 0) {
         return null;
      }

      this.cursor++;
      return item;
   }
}
