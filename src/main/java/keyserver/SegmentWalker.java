/*
 * Looks up a key in an OwnedRangeTree that shares this walker's MatrixBuilder and forwards the
 * entities found to the sink as addEntry(hit, entity, flag). Entities equal to the hit, and
 * immediate repeats, are skipped. Unflagged entities go in one pass and flagged ones in a second.
 */
package keyserver;

public class SegmentWalker {

   OwnedRangeTree index;
   MatrixBuilder sink;

   public SegmentWalker(MatrixBuilder sink) {
      this.sink = sink;
      index = new OwnedRangeTree(sink);
      setLogging(false);
   }

   public void emit(long key, int hit, boolean checkCollisions) {
      CircularIntBuffer coverage = index.find(key, hit, checkCollisions);

      boolean trace = KeyIndex.computeFlag() != 0;
      int emitted = hit;
      int idx = 0;
      int start = 0;

      int entityCount;

      if ((coverage != null) && !checkCollisions) {
         // size() - 1 leaves the last element of the buffer unvisited.
         entityCount = coverage.size() - 1;
      } else {
         return;
      }

      // First pass emits the unflagged entities.
      while (idx < entityCount) {
         int entity = coverage.getValue(idx);
         boolean flag = coverage.getBit(idx);

         // With computeFlag zero the first pass emits nothing: it only sets start to 1 when the
         // first entry is flagged, and the second pass then checks a single entry.
         if (!trace) {
            start = flag ? 1 : 0;
            break;
         }

         // emitted holds the last entity sent, so consecutive duplicates go out once; with hit 2
         // and entities 4, 4, 7, only 4 and 7 are sent.
         if (!flag && (hit != entity) && (entity != emitted)) {
            sink.addEntry(hit, entity, flag);
            emitted = entity;
         }

         idx++;
      }

      // Resetting here makes the second pass's duplicate check start fresh.
      emitted = hit;
      idx = start;

      // Second pass emits the flagged entities.
      while (idx < entityCount) {
         int entity = coverage.getValue(idx);
         boolean flag = coverage.getBit(idx);

         if (flag && (hit != entity) && (entity != emitted)) {
            sink.addEntry(hit, entity, flag);
            emitted = entity;
         }

         idx++;

         if (!trace) {
            break;
         }
      }
   }

   /**
    * Static, so it changes the RangeTree flag for every walker.
    */
   public static void setLogging(boolean enabled) {
      RangeTree.setFlag(enabled);
   }

   public void report(int txid) {
      sink.flush(txid);
   }

   /**
    * After this, emit and flush dereference null and throw NullPointerException.
    */
   public void release() {
      index = null;
      sink = null;
   }

   public void flush() {
      index.clear();
   }
}
