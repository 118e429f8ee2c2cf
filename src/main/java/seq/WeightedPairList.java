/*
 * Rebuilds a list of ZoneRule pairs from a CandidateIndex with adjusted weights and picks the
 * lowest-weight pair that names a given token.
 */
package seq;

class WeightedPairList extends ScoreList {
   /**
    * When getCount exceeds 2, each pair's weight becomes (n - 2) * w minus the totals of both its
    * lists: n = 4, w = 3 and totals 2 and 1 give 2 * 3 - 3 = 3. Otherwise only the first pair is
    * copied unchanged, so the index must hold at least one element.
    */
   void addAdjusted(CandidateIndex candidates) {
      int t[] = GuardFlags.getFlags();
      int n = candidates.getCount();

      if(n > 2) {
         for(int i = 0; i < candidates.size(); ++i) {
            ZoneRule pair = (ZoneRule) candidates.elementAt(i);
            double w = pair.getWeight();
            String first = pair.getPrimaryList();
            String second = pair.getSecondaryList();

            double adjusted = (n - 2.0) * w - (candidates.getTotal(first)
                  + candidates.getTotal(second));

            add(new ZoneRule(first, second, adjusted));

            if(t != null) {
               return;
            }
         }
      } else {
         ZoneRule pair = (ZoneRule) candidates.elementAt(0);
         String first = pair.getPrimaryList();
         String second = pair.getSecondaryList();
         double w = pair.getWeight();

         add(new ZoneRule(first, second, w));
      }
   }

   public ZoneRule findBest(CandidateIndex cix, String token) {
      // Clearing first keeps results from earlier calls out of this search.
      clear();
      addAdjusted(cix);

      int t[] = GuardFlags.getFlags();

      double bestWeight = 9999.0;
      ZoneRule bestPair = null;
      int matchCount = 0;

      for(int i = 0; i < size(); ++i) {
         ZoneRule pair     = (ZoneRule) elementAt(i);
         String   listA    = pair.getPrimaryList();

         if(t != null) {
            return pair;
         }

         String   listB    = pair.getSecondaryList();

         // token must be non-null, since equals is called on it.
         if(token.equals(listA) || token.equals(listB)) {
            double w = pair.getWeight();

            // The first match always replaces the 9999.0 start; later matches win only with a
            // strictly lower weight, so ties keep the earlier pair, and no match leaves null.
            if(matchCount == 0 || w < bestWeight) {
               bestWeight = w;
               bestPair = pair;
            }

            ++matchCount;
         }

         if(t != null) {
            break;
         }
      }

      return bestPair;
   }
}
