/*
 * Orders payloads by size, largest first, breaking ties by label in reverse natural order; a
 * RuntimeException while reading or comparing labels makes the pair compare equal.
 */
package seq;

import java.util.Comparator;

class ItemComparator2 implements Comparator<Payload>
{
   final Histogram owner;

   private ItemComparator2 (Histogram owner)
   { this.owner = owner; }

   ItemComparator2 (Histogram owner, SyntheticAccessMarker marker)
   { this(owner); }

   @Override
   public int compare (Payload a, Payload b)
   {
      int delta = b.getSize() - a.getSize();

      if (delta != 0)
         return delta;

      try {
         String label1 = a.getLabel();
         String label2 = b.getLabel();

         return label2.compareTo(label1);
      }
      catch (RuntimeException e) {}

      return delta;
   }
}
