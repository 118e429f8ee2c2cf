/*
 * Orders Clusters by ascending offset, using subtraction, so the smallest offset comes first.
 */
package seq;

import java.util.Comparator;

public class ScoreComparator implements Comparator<Cluster> {
   @Override
   public int compare(Cluster first, Cluster second) {
      return first.offset() - second.offset();
   }
}
