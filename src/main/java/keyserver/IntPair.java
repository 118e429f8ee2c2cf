/*
 * Mutable pair of ints tied to a PairwiseAligner; add sums another pair into this one, component
 * by component.
 */
package keyserver;

class IntPair {

   int x;
   int y;
   final PairwiseAligner owner;

   private IntPair(PairwiseAligner owner, int x, int y) {
      this.owner = owner;
      this.x = x;
      this.y = y;
   }

   public void add(IntPair ip2) {
      x += ip2.x;
      y += ip2.y;
   }
}
