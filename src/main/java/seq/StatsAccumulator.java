/*
 * Counts items for a LengthReport and keeps the sum and largest value of each item's length minus
 * its anchor segment's length; max starts at 0, so negative differences never raise it.
 */
package seq;

class StatsAccumulator
{
   int count = 0;
   int total = 0;
   int max   = 0;
   final LengthReport owner;

   
   private void accumulate (Item ref, Segment anchor)
   {
      int dist = ref.getLength() - anchor.getLength();

      total += dist;
      count++;

      if (dist > max)
         max = dist;
   }


   private StatsAccumulator (LengthReport owner)
   { this.owner = owner; }

   StatsAccumulator (LengthReport owner, ReportAccessMarker marker)
   { this(owner); }

   static void accumulateFrom (StatsAccumulator instance, Item ref, Segment anchor)
   { instance.accumulate(ref, anchor); }
}
