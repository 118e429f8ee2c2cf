/*
 * Gathers integer positions into an IntCountTree, then load snapshots the tree into parallel
 * positions and scores arrays and closes the buffer to further pushes until reset. count records
 * every push, repeats included, while size reports the tree's own size.
 */
package keyserver;

public class ResultBuffer {

   private int count;
   private int[] extras;
   private IntCountTree window = new IntCountTree();
   private boolean ready;
   private int[] positions;
   private int[] scores;
   private static final String errorMessage = decode(110, toChars(""));

   public ResultBuffer() {
      this.ready = true;
   }

   public void push(int pos) {
      // Pushing after load without a reset throws.
      if (!ready) {
         throw new RuntimeException(errorMessage);
      }

      count++;
      window.add(pos);
   }

   public void load() {

      TreeSnapshot view = window.toSnapshot();
      boolean trace = KeyIndex.computeFlag() != 0;

      // An empty snapshot leaves both arrays null, so callers must check before reading them.
      if (view == null) {
         positions = null;
         scores = null;
      }

      if (view != null) {
         positions = view.getKeys();
         scores = view.getCounts();
      }

      // From here on push throws until reset reopens the buffer.
      ready = false;
   }

   /**
    * Clears the tree, both arrays and the push counter, and reopens the buffer for pushes.
    */
   public void reset(int taskId) {
      window.clear();
      ready = true;
      positions = null;
      scores = null;
      count = 0;
   }

   public int size() {
      return window.size();
   }

   public int getCount() {
      return count;
   }

   public int[] getPositions() {
      return positions;
   }

   public int[] getScores() {
      return scores;
   }

   /**
    * Returns the count the tree holds for the given key.
    */
   public int lookupOffset(int index) {
      return window.getCount(index);
   }

   public int[] getExtras() {
      return extras;
   }

   public void setExtras(int[] extras) {
      this.extras = extras;
   }

   // Unmasks a single-character encoded string.
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();

      if (chars.length == 1) {
         chars[0] ^= 0x33;
      }

      return chars;
   }

   /**
    * XORs each character with key ^ mask, where mask cycles through seven fixed values by
    * position, and interns the result.
    */
   private static String decode(int key, char[] chars) {
      for (int pos = 0; pos < chars.length; pos++) {
         int mask;

         switch (pos % 7) {
         case 0:
            mask = 73;
            break;
         case 1:
            mask = 31;
            break;
         case 2:
            mask = 66;
            break;
         case 3:
            mask = 124;
            break;
         case 4:
            mask = 45;
            break;
         case 5:
            mask = 18;
            break;
         default:
            mask = 51;
            break;
         }

         chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }
}
