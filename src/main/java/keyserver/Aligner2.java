/*
 * Aligns query byte sequences against one reference sequence held by the object. Setting the
 * reference builds an Indexer over windowSize-length words and wraps the same bytes in a Sequence
 * buffer. alignOne searches that index with the query, asks a Clusterer for candidate reference
 * offsets, and collect runs a banded pairwise alignment at each offset, keeping results whose
 * aligned length reaches minQuality. align runs this twice per item, once before and once after
 * marking the item reversed, and combines the two lists. The PairwiseAligner is built lazily and
 * then reused, and setWindow rebuilds the index because the index depends on the window size.
 */
package keyserver;

import seq.AppRuntime;
import seq.Item;

public class Aligner2 {

   private int windowSize = 6;
   private int matchBonus = 1;
   private int mismatchPenalty = -2;
   private int gapOpenPenalty = -1;
   private int gapExtendPenalty = -3;
   private int maxResults = 25;
   private float threshold = 0f;
   private byte[] sequence;
   private int step = 3;
   /**
    * Starts equal to windowSize, and setWindow keeps the two equal, so a kept alignment must span
    * at least one window (6 by default).
    */
   private int minQuality = windowSize;
   private Indexer index;
   /**
    * Built lazily in collect from the four scoring fields unless setContext supplies one first;
    * once set it is reused for every later alignment.
    */
   private PairwiseAligner context;
   private Sequence buffer;
   private String name;
   private String label;
   /**
    * Filled by the static initializer: entries 0 and 2 are the default name and label, and entry 1
    * is the configuration key for the hit cap.
    */
   private static final String[] strings;

   static {
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '\n';
      int pos = -1;

      // Pre-filling with empty strings means entries the loop does not reach are never null.
      java.util.Arrays.fill(decoded, "");
      // Each pass decodes chunkLength characters starting just after pos, then reads the next
      // chunk's length from the character that follows, stopping once pos reaches the packed
      // length.
      while (length > 0) {
         pos++;
         String text = decode(88, toChars(packed.substring(pos, pos
               + chunkLength)));
         decoded[count++] = text;

         if ((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      strings = decoded;
   }

   public Aligner2(Item item) {
      this.name = strings[0];
      this.label = strings[2];

      // The item's name replaces the default before setSequence runs, so the Sequence buffer built
      // there carries it.
      name = item.getName();
      setSequence(item.getSequence().getBytes());
   }

   public Aligner2(byte[] seq) {
      this.name = strings[0];
      this.label = strings[2];

      setSequence(seq);
   }

   /**
    * Both the index and the buffer are built from the same array, and name must already be final
    * because the new Sequence captures it.
    */
   public void setSequence(byte[] seq) {
      this.sequence = seq;
      rebuildIndex();
      buffer = new Sequence(name, seq);
   }

   private void rebuildIndex() {
      index = new Indexer(windowSize);
      index.index(sequence);
   }

   public FragmentList align(Item item) {
      new FragmentList();

      // The label is stamped on the query Sequence and on every kept result in collect.
      label = item.getName();

      int pass0 = KeyIndex.getMode();
      FragmentList forward = alignOne(item.getSequence().getBytes(), false);
      int pass1 = pass0;

      item.setReversed(true);

      FragmentList backward = alignOne(item.getSequence().getBytes(), true);

      // A null forward list means no candidates were found, so the backward list, which may also
      // be null, is returned alone; when the mode is nonzero the backward list replaces the merged
      // one.
      if (forward != null) {
         forward.addAll(backward);

         if (pass1 != 0) {
            forward = backward;
         }
      } else {
         forward = backward;
      }

      item.setReversed(true);

      return forward;
   }

   public FragmentList alignOne(byte[] queryBytes, boolean reverse) {
      // The search leaves its state in the index, and findMatches reads that state through a
      // Clusterer; the return value is not needed here.
      index.search(queryBytes);

      int[] chromIdxArray = findMatches(index);

      // Having no candidates and a DefaultMessageException both come back as null, so callers
      // cannot tell the two apart.
      if (chromIdxArray == null) {
         return null;
      }
      try {
         return collect(queryBytes, chromIdxArray, reverse);
      } catch (DefaultMessageException e) {
         return null;
      }
   }

   public SpanStats firstMatch(byte[] queryBytes) {
      FragmentList seqArray = null;
      boolean reverse = false;

      // Here the search result is used directly as a single reference offset, and
      // Integer.MAX_VALUE means there was no hit.
      int score = index.search(queryBytes);

      if (score != Integer.MAX_VALUE) {

         int[] hits = { score };

         try {
            seqArray = collect(queryBytes, hits, reverse);
         } catch (DefaultMessageException e) {
            seqArray = null;
         }
      }

      // Returns the first alignment that passed minQuality, or null if none did.
      if ((seqArray == null) || (seqArray.size() < 1)) {
         return null;
      }

      return seqArray.get(0);
   }

   private FragmentList collect(byte[] queryBytes, int[] chromIdxArray,
         boolean reverse) throws DefaultMessageException {
      FragmentList results = new FragmentList();
      Sequence queryEntry = new Sequence(label, queryBytes);

      int maxHits;
      try {
         // The hit cap is read from the configuration with a default of 100, and any runtime
         // failure while reading it also yields 100.
         maxHits = AppRuntime.getConfig().getInt(strings[1], 100);
      } catch (RuntimeException e) {
         maxHits = 100;
      }

      // For example, 250 candidates with a cap of 100 align only the first 100, while 12
      // candidates align all 12.
      int limit = Math.min(chromIdxArray.length, maxHits);
      int mode = KeyIndex.getMode();
      int chunk = 0;

      int pass1 = mode;

      for (; chunk < limit; chunk++) {
         int refIdx = chromIdxArray[chunk];

         if (context == null) {
            context = new PairwiseAligner(matchBonus, mismatchPenalty,
                  gapOpenPenalty, gapExtendPenalty);
         }

         SpanStats alignMatrix = context.alignBanded(buffer, queryEntry,
               refIdx, maxResults);

         // Null results and results shorter than minQuality are dropped; with windowSize 6, an
         // alignment of length 5 is discarded.
         if ((alignMatrix != null)
               && (alignMatrix.getAlignLength() >= minQuality)) {
            alignMatrix.setReverse(reverse);
            alignMatrix.setName(label);
            results.addItem(alignMatrix);
         }

         // A nonzero mode stops after the first candidate offset.
         if (pass1 != 0) {
            break;
         }
      }

      return results;
   }

   /**
    * The call order matters: width, then collect using threshold and step, then prune to
    * maxResults, and finally indices to read the surviving offsets.
    */
   private int[] findMatches(Indexer index) {
      Clusterer clusterer = new Clusterer(index);

      clusterer.width();
      clusterer.collect(threshold, step);
      clusterer.prune(maxResults);
      return clusterer.indices();
   }

   /**
    * Rebuilds the index from the current sequence, since word length changes every indexed key.
    */
   public void setWindow(int size) {
      this.windowSize = size;
      this.minQuality = size;

      rebuildIndex();
   }

   /**
    * Changes only the prune limit and the value passed to alignBanded; no rebuild is needed.
    */
   public void setMaxHits(int count) {
      this.maxResults = count;
   }

   public void setContext(PairwiseAligner pa) {
      this.context = pa;
   }

   // Unmasks a single-character entry of the encoded string table.
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();

      if (chars.length == 1) {
         chars[0] ^= 0x6a;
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
            mask = 77;
            break;
         case 1:
            mask = 33;
            break;
         case 2:
            mask = 53;
            break;
         case 3:
            mask = 39;
            break;
         case 4:
            mask = 14;
            break;
         case 5:
            mask = 2;
            break;
         default:
            mask = 106;
            break;
         }

         chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }
}
