/*
 * Orders Clusters by end position, meaning offset plus node length. For example, offsets 3 and 5
 * with lengths 10 and 4 give ends 13 and 9, so the second Cluster sorts first.
 */
package seq;

import java.util.Comparator;

public class PriorityComparator implements Comparator<Cluster> {
   @Override
   public int compare(Cluster first, Cluster second) {
      int firstEnd = first.offset() + first.node.length();
      int secondEnd = second.offset() + second.node.length();
      return firstEnd - secondEnd;
   }
}
