/*
 * Builds cumulative length statistics over a list of items and reports them as a text summary or a
 * tab-separated file. Each constructor sets bucket lower limits from a minimum, sorts the input,
 * adds each item to every bucket whose limit it meets, then derives a median-style length per
 * bucket from the sorted order. describe and export only read the arrays the constructor filled,
 * with their wording taken from a string table built when the class loads.
 */
package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Histogram
{
   /**
    * Noun used in the summary; the one-argument constructor swaps it for another table entry.
    */
   private String label = strings[9];
   private int    minValue;
   private int    lowBound   = 200;
   private int    midBound   = 1000;
   private int    highBound  = 10000;

   private int   bucketCount;
   /**
    * Ascending lower limits, with each parallel array below holding one slot per limit; a bucket
    * takes every item at or above its limit, so buckets overlap.
    */
   private int   bucketLimits[];
   private int   bucketHits[];
   private long  bucketSums[];
   private long  bucketMedians[];
   private long  bucketExtras[];

   /**
    * Length of the first item after sorting, or 0 when there is none.
    */
   private long  firstValue;
   private long  totalValue;
   private static final String[] strings;
   
   // Decodes the string table from two packed blocks
   static
   {
      String[] table = new String[17];
      int      k     = 0;
      String   s     = "";
      int      n     = s.length();
      int      c     = 2;
      int      i     = -1;

      java.util.Arrays.fill(table, "");
      // Each block is read as chunks: the first chunk's length is preset, and the char right after
      // each chunk gives the next chunk's length, until the index passes the block's end.
      while (n > 0) {
         i++;
         table[k++] = decodeString(72, toMaskedChars(s.substring(i, i+c)));

         i += c;
         if (i >= n)
            break;

         c = s.charAt(i);
      }

      s = "";
      n = s.length();
      c = 9;
      i = -1;

      while (n > 0) {
         i++;
         table[k++] = decodeString(64, toMaskedChars(s.substring(i, i+c)));

         i += c;
         if (i >= n)
            break;

         c = s.charAt(i);
      }

      strings = table;
   }


   /**
    * XORs each char with the mask combined with a key picked by the char's position modulo 7, then
    * interns the result.
    */
   private static String decodeString (int mask, char[] chars)
   {
      for (int i = chars.length, j = 0; i > j; j++)
         chars[j] = (char)(chars[j] ^ (mask ^ (j % 7 == 3 ? 31 : j % 7 == 5 ? 74 : j % 7 == 0 ? 70 : j % 7 == 2 ? 7 : j % 7 == 1 ? 110 : j % 7 == 4 ? 121 : 126)));

      return (new String(chars)).intern();
   }


   private static char[] toMaskedChars (String s)
   {
      char[] chars = s.toCharArray();

      // A one-char chunk is XORed with 0x7e before the positional pass.
      if (chars.length == 1)
         chars[0] = (char)(chars[0] ^ 0x7e);

      return chars;
   }


   /**
    * A minimum of 1000 gives the buckets {1000, 10000}.
    */
   Histogram (ItemList list)
   {
      this(list, 1000);
      label = strings[5];
   }


   Histogram (ItemList list, int allowZeros)
   {
      initBuckets(allowZeros);

      list.sort();
      Item first = list.get(0);
      firstValue = (first == null) ? 0 : first.getLength();

      // With limits {0, 200, 1000, 10000}, an item of length 1500 adds to the first three buckets.
      for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
         Item  item  = (Item)iterator.next();
         int   value = item.getLength();
         int   extraGaps;

         totalValue += value;

         for (int j = 0, n = bucketCount; j < n; j++) {
            int limit = bucketLimits[j];

            if (value >= limit) {
               bucketHits[j]++;
               bucketSums[j] += value;

               extraGaps = DnaUtils.countByte(item.getSequenceBytes(), (byte)'N');

               bucketExtras[j] += extraGaps;
            }
         }
      }

      // For each bucket, walks the sorted list from the start until the running sum reaches half
      // the bucket's total and keeps the length where it stopped; an empty bucket has half 0, so
      // the walk never starts and its value is 0.
      for (int i = 0, n = bucketCount; i < n; i++) {
         long half   = bucketSums[i] / 2;
         long sum = 0;
         int  index = -1;

         for ( ; (sum < half) && (index < (list.size()-1)); ) {
            Item ref = list.get(++index);
            int length = ref.getLength();

            sum += length;
         }

         bucketMedians[i] = (index < 0) ? 0 : list.get(index).getLength();
      }

   }


   public Histogram (List<Payload> items, int allowZeros)
   {
      initBuckets(allowZeros);

      // ItemComparator2 puts the largest sizes first; for sizes 500, 300, 100 and limits {0, 200,
      // 1000, 10000}, bucket 0 sums 900, half 450, and 500 reaches it at once, giving 500.
      if (items != null)
         Collections.sort(items, new ItemComparator2(this, null));

      Payload first = (items == null) || (items.size() <= 0)
                        ? null : (Payload)items.get(0);
      firstValue = (first == null) ? 0 : first.getSize();

      if (items != null ) {
         for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            Payload item  = (Payload)iterator.next();
            int     value = item.getSize();
            int     extraGaps;
   
            totalValue += value;
   
            for (int j = 0, n = bucketCount; j < n; j++) {
               int limit = bucketLimits[j];
   
               if (value >= limit) {
                  bucketHits[j]++;
                  bucketSums[j] += value;
   
                  extraGaps = DnaUtils.countByte(item.getData(), (byte)'N');
   
                  bucketExtras[j] += extraGaps;
               }
            }
         }
      }

      // A null list leaves every sum 0, so this loop stops before calling items.size() and all
      // values stay 0.
      for (int i = 0, n = bucketCount; i < n; i++) {
         long half   = bucketSums[i] / 2;
         long sum = 0;
         int  index = -1;

         for ( ; (sum < half) && (index < (items.size()-1)); ) {
            Payload ref    = (Payload)(items.get(++index));
            int     length = ref.getSize();

            sum += length;
         }

         bucketMedians[i] = (index < 0) ? 0 : ((Payload)items.get(index)).getSize();
      }
   }


   /**
    * Clamps the minimum at 0 and keeps only the fixed bounds above it, after the minimum itself:
    * 500 gives {500, 1000, 10000}, 20000 gives {20000}.
    */
   private void initBuckets (int allowZeros)
   {
      minValue = Math.max(0, allowZeros);

      if (minValue >= highBound) {
         bucketLimits   = new int[] {minValue};
      } else if (minValue >= midBound) {
         bucketLimits   = new int[] {minValue, highBound};
      } else if (minValue >= lowBound) {
         bucketLimits   = new int[] {minValue, midBound, highBound};
      } else if (minValue > 0) {
         bucketLimits   = new int[] {minValue, lowBound, midBound, highBound};
      } else {
         bucketLimits   = new int[] {0, lowBound, midBound, highBound};
      }

      bucketCount = bucketLimits.length;
      bucketHits = new int[bucketCount];
      bucketSums = new long[bucketCount];
      bucketMedians = new long[bucketCount];
      bucketExtras = new long[bucketCount];
   }


   /**
    * The first limit always equals minValue and later ones are larger, so this walk ends at index
    * 0.
    */
   private int findBucketIndex()
   {
      int index = bucketCount - 1;

      while (bucketLimits[index] > minValue) {
         if (index > 0)
            index--;
         else
            break;
      }

      return index;
   }


   public String describe()
   {
      int          i = findBucketIndex();
      DecimalFormat d = new DecimalFormat(strings[1]);
      String text =
         d.format(bucketHits[i]) + " " + label +
         strings[16] + bucketLimits[i] +
         strings[6] + d.format(bucketMedians[i]) +
         strings[2] + label +
         strings[13] + d.format(firstValue);

      if (bucketExtras[i] > 0)
         text += strings[12] + d.format(bucketExtras[i]);

      return text + strings[10] + d.format(bucketSums[i]) + strings[11];
   }


   /**
    * On an IOException the error goes to AppRuntime.printError and the stack trace to standard
    * output.
    */
   void export (File output)
   {
      try {
         PrintWriter os = new PrintWriter(new BufferedWriter(new FileWriter(output)));
         String tab = "\t";

         os.println(strings[15] + tab + strings[8] + tab + strings[4] +
                       tab + strings[7] + tab + strings[0] + tab + strings[14]);

         for (int i = 0, n = bucketCount; i < n; i++) {
            os.println(bucketLimits[i] + tab + bucketHits[i] + tab +
                          bucketMedians[i] + tab + firstValue + tab +
                          bucketExtras[i] + tab + bucketSums[i]);
         }

         os.close();
      }
      catch (IOException e) {
         AppRuntime.printError(e, strings[3], null);
         e.printStackTrace(System.out);
      }
   }


   public long getTotalValue()
   { return totalValue; }
}
