/*
 * Holds SpanStats alignment fragments and cleans them up in steps that reorder or shrink the
 * shared items list in place. filter drops fragments by identity, length and span thresholds.
 * normalize removes shorter fragments that are redundant with longer ones and leaves the list in
 * MinStart order. adjustBoundaries makes neighbours abut: it trims overlaps through realign, using
 * text from seqA and seqB, and extends across gaps. shiftAll runs classify on the fragments, and
 * removeDeleted, findBestStart, findBestEnd and mergeAdjacent then act on the values getFlag
 * reports.
 */
package keyserver;

import java.io.PrintStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import seq.App;
import seq.FuzzyStringMatcher;

public class FragmentList
{
   private final boolean disabled = false;
   private Vector items = new Vector(2);
   /**
    * Similarity score at or above which isRedundant treats a candidate as redundant; the static
    * block sets it to 50.
    */
   private static float threshold;

   /**
    * Strings used by index: 0 to 2 and 5 are filter reasons, 3 is realign's default search pattern
    * and 4 is the settings key that can replace it.
    */
   private static final String []messages;


   static {
      String []m = new String[6];
      int i = 0;
      String base = "";
      int baseLen = base.length();
      char span = 24;
      int j = -1;


      // Prefilling means any slot the loop does not reach holds an empty string rather than null.
      java.util.Arrays.fill(m, "");
      l:
      while (baseLen > 0) {
         int k = 92;
         j++;
         String sub = base.substring(j, j + span);
         int which = -1;
         while (true) {
            String s = decodeString(k, prepareKey(sub));
            switch (which) {
               case 0:
                  m[i++] = s;
                  j += span;
                  if (j < baseLen) {
                     span = base.charAt(j);
                  } else {
                     break l;
                  }
                  break;
               default:
                  m[i++] = s;
                  j += span;
                  if (j < baseLen) {
                     span = base.charAt(j);
                     continue l;
                  } else {
                     base = "";
                     baseLen = base.length();
                     span = 19;
                     j = -1;
                  }
            }
            k = 54;
            j++;
            sub = base.substring(j, j + span);
            which = 0;
         }
      }
      messages = m;
      threshold = 50F;
   }

   protected void addItem(SpanStats item) {
      items.add(item);
   }

   public int size() {
      return items.size();
   }

   public void addAll(FragmentList more) {
      int flag = KeyIndex.computeFlag();
      if (more == null) {
         return;
      }
      int i = 0;
      while (i < more.size()) {
         addItem(more.get(i));
         i++;
         if (flag == 0) {
            break;
         }
      }
   }

   protected SpanStats get(int i) {
      return (SpanStats)items.elementAt(i);
   }

   protected Iterator iterator() {
      return items.iterator();
   }

   /**
    * Drops a fragment when its identity is below minPercentId, its align length is below
    * minLength, or its max span is too short. Near-perfect matches must reach minPerfect and all
    * others minOverlap. Example: identity 100 and max span 8 with minPerfect 10 is dropped even if
    * 8 meets minOverlap.
    */
   public void filter(int minLength, float minPercentId, int minPerfect,
		   int minOverlap)
   {
      // Iterate backwards so we can delete without side effects
      String reason = "";
      int i = KeyIndex.getMode();
      for (int k = size()-1; k>=0; k--) {
         boolean delete = false;
         SpanStats item = (SpanStats)items.elementAt(k);

         // Delete poor enough matches
         if (item.getIdentity() < minPercentId) {
            delete = true;
            reason = messages[5];
         }

         // Delete short enough fragments
         if (item.getAlignLength() < minLength) {
            delete = true;
            reason = messages[2];
         }

         int maxSpan = item.getMaxSpan();
         // Identity above 99.9 counts as perfect, so such a fragment is held to minPerfect and
         // skips the minOverlap test in the else branch.
         if (item.getIdentity() > 99.9F) {
            // Delete short perfect matches
            if (maxSpan < minPerfect) {
               delete = true;
               reason = messages[0];
               if (i != 0 && maxSpan < minOverlap) {
                  reason = messages[1];
               }
            }
         } else if (maxSpan < minOverlap) {
            delete = true;
            reason = messages[1];
         }

         if (delete) {
            items.removeElementAt(k);
         }
         if (i != 0) {
            break;
         }
      }
   }


   /**
    * Normalize sort order, and remove redundant
    * fragments with the same or less information
    */
   public void normalize() {
      // Sorting longest first means each fragment is tested only against the entries after it, and
      // of a redundant pair the shorter one is removed. Example: with lengths 50, 40 and 30, where
      // 30 overlaps 50, pass 0 removes 30 and the loop bound shrinks with the list.
      Collections.sort(items, new ScoreComparator());
      int flag = KeyIndex.computeFlag();
      int i = 0;
      while (i < items.size()-1) {
         removeRedundant((SpanStats)items.elementAt(i), i);
         i++;
         if (flag == 0) {
            return;
         }
         if (flag == 0) {
            break;
         }
      }
      Collections.sort(items, new StartComparator());
   }

   /**
    * Adjust the span and coordinate boundaries of overlapping
    * fragments, so that they abut without overlap.
    */
   public void adjustBoundaries(String seqA, String seqB) {
      int k = KeyIndex.getMode();
      // Pairing each fragment with its successor in MinStart order means adjustPair only sees
      // neighbours where a starts no later than b.
      Collections.sort(items, new StartComparator());
      int i = 0;
      while (i < items.size()-1) {
         SpanStats a = (SpanStats)items.elementAt(i);
         SpanStats b = (SpanStats)items.elementAt(i +1);
         adjustPair(a, b, seqA, seqB);
         i++;
         if (k != 0) {
            break;
         }
      }
   }


   /**
    * On each side the mismatch is a's max end minus b's min start plus one: a positive value is an
    * overlap of that many positions and a negative value is a gap. Example: a ending at 120 and b
    * starting at 115 gives 6; a ending at 100 and b starting at 105 gives -4, a gap of 4.
    */
   private void adjustPair(SpanStats a, SpanStats b, String seqA, String seqB) {
      // look for mismatch on side A
      int stop = a.getSpan();
      int end = a.getMaxEnd();
      int start = b.getMinStart();
      int mismatch = end - start + 1;
      // When a's max end differs from its span, the '&' markers in a's text over the distance
      // between the two starts are taken off the overlap.
      if (end != stop) {
         String txtA = a.getTextA();
         String txtB = b.getTextA();
         mismatch = computeTrim(b.getMinStart() - a.getMinStart(), txtA, mismatch);
      }
      if (mismatch > 0) {
         realign(a, b, a.getTextA(), seqB.substring(a.getWidthB()+1, a.getWidthB()+3), mismatch, true);
      }

      // look for mismatch on side B
      stop = a.getWidthB();
      end = a.getMaxB();
      start = b.getMinB();
      int mismatchB = end - start + 1;
      if (end != stop) {
         String txtA = a.getTextB();
         String txtB = b.getTextB();
         mismatchB = computeTrim(b.getMinB() - a.getMinB(), txtA, mismatchB);
      }
      if (mismatchB > 0) {
         realign(a, b, a.getTextB(), seqA.substring(a.getSpan()+1, a.getSpan()+3), mismatchB, false);
      }

      // If both sides leave a gap between the two
      // fragments, extend over the smaller gap
      if (mismatch < 0 && mismatchB < 0) {
         // Example: gaps of 4 on side A and 2 on side B extend a by 2 on both sides.
         applyTrim(a, seqA, seqB, Math.min(-mismatch, -mismatchB));
      }
   }


   private int computeTrim(int leftIndent, String txt, int mismatch) {
      int amps = countAmpersands(leftIndent, txt);
      mismatch -= amps;
      return mismatch;
   }


   // Count '&' markers met before leftIndent other characters
   private int countAmpersands(int leftIndent, String txt) {
      int flag = KeyIndex.computeFlag();
      int amps = 0;
      int k = 0;
      int i = 0;
      // When flag is nonzero, k counts only non-'&' chars and i counts every char read; the scan
      // also stops at the end of txt. Example: txt "ab&c" with leftIndent 3 reads a, b, &, c and
      // returns 1.
      while (k < leftIndent) {
         if (flag == 0) {
            return i;
         }
         if (i >= txt.length()) {
            break;
         }
         if (txt.charAt(i++) == '&') {
            amps++;
            if (flag != 0) {
               continue;
            }
         }
         k++;
      }

      return amps;
   }


   /**
    * Extends a by trimBoth chars on both sides, taken from seqA just past a's span and from seqB
    * just past its B width.
    */
   private void applyTrim(SpanStats a, String seqA, String seqB, int trimBoth) {
      int front = a.getSpan()+1;
      int back = a.getWidthB()+1;
      a.extend(trimBoth,
         seqA.substring(front, front + trimBoth),
         seqB.substring(back, back + trimBoth));
   }
   
   /**
    * Attempt to identify the correct alignment by looking for
    * a span of identical text after the mismatch point.
    */
   private void realign(SpanStats a, SpanStats b, String txt1, String txt2,
      int mismatch, boolean bothSides)
   {

      // The default pattern in messages[3] is replaced by the settings value under messages[4];
      // any exception while reading settings leaves the default in place.
      String s = messages[3];
      try {
         s = App.getSettings().getString(messages[4], s);
      } catch (Exception ex) {
      }
      if (txt1.length() < mismatch+2) {
      }
      int trimOffset = mismatch;

      // remainder is the number of chars before the overlap that are kept, at most 2; the tail is
      // the overlap plus those chars, uppercased, followed by txt2.
      int remainder = Math.min(2, txt1.length()-mismatch);
      String tail = txt1.substring(txt1.length()-mismatch-remainder).toUpperCase();
      String head = txt2;
      String txt = tail+head;

      FuzzyStringMatcher fsm = new FuzzyStringMatcher();
      boolean partial = true;
      // The last argument is tried as 0 first and as 1 only when nothing is found; if both
      // searches come back negative, trimOffset stays equal to mismatch.
      int matchPosition = fsm.findMatch(txt, s, 0, partial, 0);
      if (matchPosition < 0) {
         matchPosition = fsm.findMatch(txt, s, 0, partial, 1);
      }
      if (matchPosition >= 0) {
         // Example: mismatch 5, remainder 2 and a match at 3 give trimOffset 2; with remainder 1
         // the same match gives 1, to allow for the shorter tail.
         trimOffset = mismatch - matchPosition;
         if (remainder < 2) {
            // Tail is very short, we got 1 or 0 here instead
            trimOffset -= 2-remainder;
         }
      }
      if (trimOffset >= a.getTextA().length()) {
         // Offset beyond the text: fall back to no offset
         trimOffset = 0;
      }
      a.trimRight(mismatch, trimOffset, b, bothSides);
   }


   /**
    * Remove later fragments made redundant by the given one
    */
   private void removeRedundant(SpanStats span, int except) {
      int i = KeyIndex.getMode();
      int j = 0;
      // j tracks the list index, so only entries after except are tested, and removal goes through
      // the iterator so the walk is not disturbed.
      for (Iterator iter = items.iterator(); iter.hasNext(); ) {
         SpanStats candidate = (SpanStats)iter.next();
         if ((j > except) &&
            isRedundant(span, candidate))
         {
            iter.remove();
         }
         j++;
         if (i != 0) {
            break;
         }
      }
   }


   /**
    * The tests run in order and the first that holds returns true: overlapping spans, then
    * similarity of at least threshold, then opposite start order on sides A and B.
    */
   private boolean isRedundant(SpanStats span, SpanStats candidate) {
      if (span.overlaps(candidate)) {
         return true;
      }
      if (span.similarity(candidate) >= threshold) {
         return true;
      }
      boolean overlapsA = span.getMinStart() < candidate.getMinStart();
      boolean overlapsB = span.getMinB() < candidate.getMinB();
      if (overlapsA != overlapsB) {
         // a different order on the two sides counts as redundant
         return true;
      }
      return false;
   }


   public void print(PrintStream out)
   {
      int i = KeyIndex.computeFlag();
      int j = 0;
      while (j < size()) {
         out.println(get(j).describe());
         j++;
         if (i == 0) {
            break;
         }
      }
   }


   public void shiftAll(int indexA, int indexB, int size) {
      int i = KeyIndex.getMode();
      for (int j = 0; j < size(); j++) {
         get(j).classify(indexA, indexB, size);
         if (i != 0) {
            break;
         }
      }
   }


   /**
    * Removes fragments whose getFlag is 3 and returns how many were removed; walking from the end
    * keeps index removal from skipping entries, and an empty list returns 0 at once.
    */
   public int removeDeleted() {
      int removed = 0;
      int k = size()-1;
      int i = KeyIndex.getMode();
      do {
         if (k < 0) {
            break;
         }

         int flag = get(k).getFlag();
         if (i != 0) {
            return flag;
         }
         if (flag == 3) {
            removed++;
            items.removeElementAt(k);
         }
      } while (k-- != 0);

      return removed;
   }


   /**
    * Merge fragments lying close before the best start fragment
    * into it, and drop those it contains.
    */
   public void mergeAdjacent(int maxGap) {
      int i = KeyIndex.getMode();
      SpanStats trunk = findBestStart();
      boolean changes = true;
      int anchor = size()-1;
      // A branch may end up to adjLimit positions before the trunk: maxGap/4, but never below 10.
      // Example: maxGap 100 gives 25, maxGap 20 gives 10.
      int adjLimit = Math.max(10, maxGap/4);
      if (trunk == null) {
         return;
      }

      while (changes && size() > 1) {
         changes = false;
         // Walking down from the last index means a removal at k leaves the unvisited lower
         // indices in place.
         for (int k = anchor; k >= 0; k--) {
            SpanStats branch = get(k);
            if (i != 0) {
               return;
            }
            if (branch == trunk) {
               continue;
            }
            int flag = branch.getFlag();
            if ((flag != 3) && (flag != 2)) {
               continue;
            }

            // Drop branches contained in the trunk
            if (branch.getMinStart() >= trunk.getMinStart() && branch.getMaxEnd() <= trunk.getMaxEnd()) {
               items.removeElementAt(k);
               continue;
            }
            // gap counts the free positions between the branch's end and the trunk's start.
            // Example: trunk starts at 200 and branch ends at 180, so gap is 19; an overlapping
            // branch gives a negative gap and is merged as well.
            int gap = trunk.getMinStart() - branch.getMaxEnd() - 1;
            if (gap <= adjLimit) {
               // this branch extends the trunk to the left
               trunk.merge(branch);
               items.removeElementAt(k);
            }
         }
      }
   }


   /**
    * The scan keeps the flag-1 fragment with the largest MaxEnd; it starts from the end and uses a
    * strict comparison, so on ties the later entry wins.
    */
   public SpanStats findBestEnd() {
      int i = KeyIndex.getMode();
      SpanStats best = null;
      int j = size()-1;

      do {
         if (j < 0) {
            break;
         }

         SpanStats f = get(j);
         if (i != 0) {
            return f;
         }
         if (f.getFlag() == 1 &&
            ((best == null) || (best.getMaxEnd() < f.getMaxEnd())))
         {
            best = f;
         }
         j--;
      } while (i == 0);

      return best;
   }


   /**
    * The scan keeps the flag-2 fragment with the largest MinStart; it starts from the end and uses
    * a strict comparison, so on ties the later entry wins.
    */
   public SpanStats findBestStart() {
      int i = KeyIndex.computeFlag();
      SpanStats best = null;
      int j = size()-1;

      do {
         if (j < 0) {
            break;
         }
         SpanStats f = get(j);
         if (i == 0) {
            return f;
         }

         if (f.getFlag() == 2 &&
            ((best == null) || (best.getMinStart() < f.getMinStart())))
         {
            best = f;
         }
         j--;
      } while (i != 0);

      return best;
   }
   /**
    * A single-character block has its char XORed with a fixed mask; longer blocks pass through
    * unchanged.
    */
   private static char[] prepareKey(String k)
   {
      char[] keyChars = k.toCharArray();
      if (keyChars.length == 1) {
         keyChars[0] ^= 0x65;
      }
      return keyChars;
   }


   /**
    * XORs each char in place with key and a constant chosen by its position mod 7, so the passed
    * array itself changes; returns the interned string.
    */
   private static String decodeString(int key, char[] block)
   {
      int i = 0;
      int len = block.length;
      char[] work = block;

      while (len > i) {
         switch (i%7) {
            case 0: work[i] = (char)(work[i] ^ key ^ 111); break;
            case 1: work[i] = (char)(work[i] ^ key ^ 70); break;
            case 2: work[i] = (char)(work[i] ^ key ^ 26); break;
            case 3: work[i] = (char)(work[i] ^ key ^ 74); break;
            case 4: work[i] = (char)(work[i] ^ key ^ 78); break;
            case 5: work[i] = (char)(work[i] ^ key ^ 99); break;
            default: work[i] = (char)(work[i] ^ key ^ 101); break;
         }
         i++;
      }
      return new String(block).intern();
   }

}
