/*
 * Keeps an ordered chain of sequence items around an anchor item. For each adjacent pair it
 * records a gap width, a level, a bias and an optional filler payload, and for each item a flag
 * saying whether it is inverted. An insertion-ordered map gives each item its ordinal, and the
 * parallel gap lists are indexed by the ordinal of the first item in each pair, so they must stay
 * aligned with the map's order. Removing or reordering items builds fresh lists and swaps them in,
 * then brings the total length and the description up to date. The chain can also be laid out as
 * positions relative to a target, rebuilt from such placements, or rendered into one string.
 */
package seq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import keyserver.LogSetup;

/**
 * Ordering is by item count, then anchor length, then item lengths and finally item names, taken
 * pairwise in chain order.
 */
public class SymbolChain implements Iterable<Item>, Comparable<SymbolChain>
{
   private static final Logger logger;
   private Item anchor;
   /**
    * Maps each item to its zero-based position; the key order is the chain order used by every
    * iteration over this object.
    */
   private LinkedHashMap<Item, Integer> indexes;
   /**
    * Gap entry i describes the link between item i and item i+1, so a chain of n items holds n-1
    * entries here and in levels and biases.
    */
   private PrimitiveList widths;
   private PrimitiveList levels;
   private PrimitiveList biases;
   private ArrayList<byte[]> payloads;
   /**
    * One flag per item, including the anchor, indexed by item position.
    */
   private Vector<Boolean> inverted;
   /**
    * Followed recursively by getRoot, so a chain whose parent links form a cycle would recurse
    * without end.
    */
   private SymbolChain parent;
   private String description;
   /**
    * Shared by all instances and advanced in init, giving each chain built by the public
    * constructor its own id.
    */
   private static int nextId = 1;
   int id;

   /**
    * Sum of item lengths plus the gaps between them, so negative gaps shorten it.
    */
   private int totalLength;
   /**
    * Selects which rule computeDeltas applies.
    */
   private static boolean strict = true;

   public SymbolChain(final Item anchor, final RouteTable routes,
                      final SegmentList2 left, final SegmentList2 right) throws LookupException {
      int code = Ticket.counter();
      this.anchor = anchor;
      init(left.size() + right.size());

      // Right-hand clusters go in from the highest index down to zero, and the anchor is appended
      // once i drops below zero, so a right list of size 2 yields right[1], right[0], anchor.
      for (int i = right.size() - 1;; i--) {
         if (i < 0) {
            putUnique(indexes, anchor);
            inverted.add(false);
            totalLength += anchor.getLength();
            break;
         }
         Cluster clu = right.elementAt(i);
         Item item = clu.item;
         putUnique(indexes, item);
         inverted.add(clu.isInverted());
         totalLength += item.getLength();

         // Each right-hand cluster supplies the gap data for the link to the item placed after it,
         // which is either the next lower right-hand cluster or the anchor.
         widths.add(right.getStart(i));
         levels.add(right.getHalfSpan(i));
         biases.add(right.getOffset(i));

         totalLength += clu.getGap();

         if (code != 0) break;
      }

      // Left-hand clusters follow the anchor in index order, and each one supplies the gap data
      // for the link coming into it from the item before.
      for (int i = 0; i < left.size(); i++) {
         Cluster clu = left.elementAt(i);
         widths.add(left.getStart(i));
         levels.add(left.getHalfSpan(i));
         biases.add(left.getOffset(i));
         Item ite = clu.item;
         putUnique(indexes, ite);
         inverted.add(clu.isInverted());
         totalLength += ite.getLength();

         if (code != 0) return;
      }

      // Needs the map filled with consecutive ordinals, because assignPayloads checks them and
      // overwrites the gap values where the route table has a valid cluster.
      assignPayloads(routes);
      rebuildDescription();
      logDetails();
   }

   public static void setStrict(boolean value)
   {
      strict = value;
   }

   private void init(int capacity)
   {
      // Sized by gap count; inverted gets one extra slot for the anchor, and the map capacity is
      // doubled so it stays below the default load factor.
      this.widths = PrimitiveList.ofInt(capacity);
      this.levels = PrimitiveList.ofInt(capacity);
      this.biases = PrimitiveList.ofInt(capacity);
      this.payloads = new ArrayList<>(capacity);
      this.inverted = new Vector<>(capacity + 1);
      this.indexes = new LinkedHashMap<>(capacity * 2);
      totalLength = 0;
      id = nextId++;
   }

   /**
    * The new ordinal is the current map size, so ordinals run 0, 1, 2 in insertion order. On a
    * duplicate item, put has already replaced the earlier ordinal before LookupException is
    * thrown.
    */
   private void putUnique(final LinkedHashMap<Item, Integer> indexes, final Item item) throws LookupException {
      int ordinal = indexes.size();

      Object ret = indexes.put(item, ordinal);

      if (ret != null) {
         String msg = strings[10] + item.getName();
         throw new LookupException(msg);
      }
   }

   private void rebuildDescription()
   {
      // The loop below runs only when listSymbols is set, so the description is the prefix message
      // plus the chain id.
      description = strings[29] + id;
      // listing the symbols in the description is switched off
      boolean listSymbols = false;
      int code = Ticket.counter();

      if (listSymbols) {
         for (final Item i : indexes.keySet()) {
            if (i == anchor) {
               description += strings[6] + anchor.getName() + "";
               if (code == 0) continue;
            }
            description += "" + i.getName();

            if (code != 0) break;
         }
      }
   }

   int indexOf(final Item item)
   {
      Integer ix = indexes.get(item);
      // An item not in the chain gives -1.
      if (ix == null) return -1;

      return ix;
   }

   /**
    * Used only as a scratch holder in rebuildReversed. It skips init, so it takes no id and has no
    * anchor, and only its lists and map are taken over.
    */
   private SymbolChain(final int capacity)
   {
      this.widths = PrimitiveList.ofInt(capacity);
      this.levels = PrimitiveList.ofInt(capacity);
      this.biases = PrimitiveList.ofInt(capacity);
      this.payloads = new ArrayList<>(capacity);
      this.inverted = new Vector<>(capacity);
      indexes = new LinkedHashMap<>(capacity * 2);
   }

   void logDetails()
   {
      int code = Ticket.defaultCode();
      // Builds no messages unless FINE logging is enabled.
      if (!logger.isLoggable(Level.FINE)) return;

      logger.fine(totalLength + strings[27] + symbolCount() + strings[2] + anchor.getName() + "");
      logger.fine(description);

      int i = 0;
      for (final Item item : indexes.keySet()) {
         StringBuilder msg = new StringBuilder(strings[24]);

         msg.append(item.getName());
         msg.append(strings[39]).append(boolText(inverted.elementAt(i)));

         // The last item has no following gap, so only the first symbolCount()-1 items show width,
         // bias and payload; if a parallel list is shorter, the index error is printed with the
         // counts and rethrown.
         if (i < symbolCount() - 1) try {
            msg.append(strings[39]).append(widths.get(i));
            msg.append(strings[39]).append(biases.get(i));
            byte[] payload = payloads.get(i);
            msg.append(strings[39]).append(payload == null ? strings[42] : new String(payload));
         } catch (RuntimeException e) {
            e.printStackTrace();
            System.out.println(strings[16] + symbolCount() + strings[40] + widths.size());
            throw e;
         }
         logger.fine(msg.toString());
         i++;

         if (code == 0) break;
      }
   }

   void logSummary()
   {
      int code = Ticket.counter();
      if (!logger.isLoggable(Level.FINE)) return;

      // i walks the gap lists and stops advancing at widths.size(), while j walks the per-item
      // flags.
      int i = 0, j = 0;
      for (final Item item : indexes.keySet()) {
         logger.fine(" " + item.getName() + " " + item.getLength() + strings[28]);
         logger.fine(" " + boolText(inverted.elementAt(j)));

         if (code != 0) return;

         if (i < widths.size()) {
            logger.fine(strings[42] + widths.get(i) + "");
            logger.fine(biases.get(i) + strings[13]);
            i++;
         }
         j++;

         if (code != 0) break;
      }
      logger.fine("\n");
   }

   private String boolText(final boolean value)
   {
      return value ? strings[36] : strings[30];
   }

   @Override
   public Iterator<Item> iterator() {return indexes.keySet().iterator(); }

   public Collection<Item> prefixSymbols()
   {
      Collection<Item> symbols        = new Vector<>();
      int              code           = Ticket.defaultCode();
      Iterator<Item>   symbolIterator = iterator();

      while (symbolIterator.hasNext()) {
         Item item = symbolIterator.next();

         if (item == anchor && code != 0) break;

         symbols.add(item);

         if (code == 0) break;
      }
      return symbols;
   }

   public Collection<Item> suffixSymbols()
   {
      Collection<Item> symbols = new Vector<>();
      boolean          after   = false;
      int              code    = Ticket.defaultCode();

      for (final Item item : this) {
         // The flag becomes true only after the anchor is seen, so the anchor itself is not
         // collected.
         if (after) symbols.add(item);

         if (item == anchor) after = true;

         if (code == 0) break;
      }
      return symbols;
   }

   private void recomputeTotal()
   {
      totalLength = 0;
      int code = Ticket.defaultCode();

      int i = 0;
      for (final Item item : this) {
         totalLength += item.getLength();

         // The last item has no following gap entry.
         if (i < symbolCount() - 1) totalLength += widths.get(i);
         i++;

         if (code == 0) break;
      }
   }

   // Brings the length and the description up to date before an alignment
   void prepare()
   {
      recomputeTotal();
      rebuildDescription();
   }

   /**
    * Only a LookupException from the aligner turns into false; other exceptions propagate.
    */
   boolean tryMergeWith(final SymbolChain other, final RouteTable ix)
   {
      try {
         new Aligner2().align(this, other, ix);
         return true;
      } catch (LookupException e) {
         return false;
      }
   }

   public String summary()
   {
      return anchor.getName() + strings[34] + symbolCount() + strings[22] + totalLength + strings[23];
   }

   public int removeSymbols(final Collection<Item> blacklist)
   {
      int code = Ticket.counter();

      // The count assumes every blacklisted item is actually in the chain.
      int cnt = symbolCount() - blacklist.size();
      PrimitiveList pw = PrimitiveList.ofInt(cnt);
      PrimitiveList pl = PrimitiveList.ofInt(cnt);
      PrimitiveList pb = PrimitiveList.ofInt(cnt);
      Vector<Boolean> pr = new Vector<>(cnt + 1);
      LinkedHashMap<Item, Integer> pi = new LinkedHashMap<>(cnt * 2);
      int k = 0;

      for (final Item item : this) {
         boolean listed = blacklist.contains(item);

         if (code != 0) return listed ? 1 : 0;

         if (!listed) {
            try {
               // Keys come from a map, so a duplicate is not expected here; if one occurs it is
               // logged and printed, not thrown.
               putUnique(pi, item);
            } catch (LookupException e) {
               AppRuntime.logError(e, strings[9], null);
               e.printStackTrace(System.out);
            }
            pr.add(inverted.elementAt(k));

            // The gap after a kept item is copied unless that item fills the last expected slot,
            // which by the count has no following gap.
            if (pi.size() != cnt) {
               pw.add(widths.get(k));
               pl.add(levels.get(k));
               pb.add(biases.get(k));
            }
         }
         k++;

         if (code != 0) break;
      }
      // All parallel lists are replaced together so positions stay aligned with the new map.
      widths = pw;
      levels = pl;
      biases = pb;
      inverted = pr;
      indexes = pi;
      recomputeTotal();
      rebuildDescription();

      return cnt;
   }

   public void retainSymbols(final Collection<Item> dropped, final RouteTable routes)
   {
      // Despite the method name, the items in dropped are the ones removed. w, l and k hold the
      // pending gap width, level and bias to emit before the next kept item.
      int cnt = symbolCount() - dropped.size();
      PrimitiveList pw = PrimitiveList.ofInt(cnt);
      PrimitiveList pl = PrimitiveList.ofInt(cnt);
      PrimitiveList pb = PrimitiveList.ofInt(cnt);
      ArrayList<byte[]> pp = new ArrayList<>(cnt);
      Vector<Boolean> pr = new Vector<>(cnt + 1);
      int code = Ticket.defaultCode();
      LinkedHashMap<Item, Integer> pi = new LinkedHashMap<>(cnt * 2);
      int w = 0;
      int k = 0;
      int l = 0;
      int n = 0;
      int size = indexes.size();
      boolean aborted = false;

      for (final Item item : this) {
         if (code == 0) {
            aborted = true;
            break;
         }

         if (dropped.contains(item)) {
            // a dropped symbol and the gap after it join the preceding gap
            if (n < size - 1) {
               // A dropped last item has no following gap, so nothing is added and the pending gap
               // is never emitted.
               w += item.getLength() + widths.get(n);
               l = Math.max(l, levels.get(n));
               k = 0;
            }
         } else {
            try {
               putUnique(pi, item);
            } catch (LookupException e) {
               AppRuntime.logError(e, strings[26], null);
               e.printStackTrace(System.out);
            }
            pr.add(inverted.elementAt(n));

            // The first kept item has no gap before it, so nothing is emitted for it.
            if (pi.size() > 1) {
               pw.add(w);
               pl.add(l);
               pb.add(k);
            }

            // Starts the pending gap from this kept item's own following link.
            if (n < widths.size()) {
               w = widths.get(n);
               l = levels.get(n);
               k = biases.get(n);
            }
         }
         n++;
      }
      // The new lists replace the old ones only when the walk completed, and payloads are then
      // rebuilt because the gaps have changed.
      if (!aborted) {
         widths = pw;
         this.levels = pl;
         biases = pb;
         inverted = pr;
         this.indexes = pi;
         payloads = pp;
         assignPayloads(routes);
         recomputeTotal();
         rebuildDescription();
      }

      if (ListenerHub.isEnabled()) Ticket.setCounter(code + 1);
   }

   public PrimitiveList computeDeltas()
   {
      int code = Ticket.counter();

      int cnt = widths.size();
      PrimitiveList deltas = PrimitiveList.ofInt(cnt);
      for (int i = 0; i < cnt; i++) {
         if (code != 0) return widths;
         int n = widths.get(i);
         // Strict rule: widths of 250 or more pass through unchanged; below that, a bias of 8 or
         // more gives the negated bias, otherwise the width is raised to at least 3. Example:
         // width 2 with bias 0 gives 3, width 100 with bias 12 gives -12, width 300 with bias 12
         // gives 300.
         if (strict) {
            if (n < 250) {
               if (biases.get(i) >= 8) n = -biases.get(i);
               else n = Math.max(n, 3);
            }
         } else if (biases.get(i) > 0) n = -biases.get(i);
         deltas.add(n);

         if (code != 0) break;
      }
      return deltas;
   }

   public String encodePayload()
   {
      int code = Ticket.counter();

      StringBuilder sb = new StringBuilder();
      int i = 0;
      // Delta i applies to the link after item i, so the last item gets no trim or filler.
      PrimitiveList deltas = computeDeltas();

      for (final Item item : this) {
         byte[] s = item.getSequenceBytes();

         // Inverted items are written as their reverse complement before any trimming.
         if (inverted.elementAt(i)) s = DnaUtils.reverseComplement(s);

         int n = 0;
         if (i < deltas.size()) {
            n = deltas.get(i);

            // A negative delta trims that many bytes from the end of this item: "ACGTAC" with -2
            // becomes "ACGT". If the trim exceeds the item's length, the negative array size
            // throws, s becomes null and the item is omitted.
            if (n < 0) {
               try {
                  byte[] t = new byte[s.length + n];   // amount to compensate
                  System.arraycopy(s, 0, t, 0, t.length);
                  s = t;
               } catch (RuntimeException e) {
                  s = null;
               }
            }
         }
         if (s != null && s.length > 0) sb.append(new String(s));
         // A positive delta is filled with the payload when its length matches exactly, or with
         // that many 'N' characters when there is no payload.
         if (n > 0) {
            byte[] santa = payloads.get(i);

            if (santa != null && santa.length == n) {
               sb.append(new String(santa));
               if (logger.isLoggable(Level.FINE))
                  logger.log(Level.FINE, strings[7] + i + strings[20] + new String(santa));
            } else if (santa != null) {
               // a payload of the wrong length leaves the gap unfilled
               if (logger.isLoggable(Level.FINE))
                  logger.log(Level.FINE, strings[7] + i + strings[31] + santa.length + strings[19] + n);
            } else {
               for (int j = 0; j < n; j++) {
                  sb.append('N');

                  if (code != 0) break;
               }
               if (logger.isLoggable(Level.FINE))
                  logger.log(Level.FINE, strings[7] + i + strings[41] + n + strings[0]);
            }
         }
         i++;

         if (code != 0) break;
      }
      return sb.toString();
   }

   public String getDescription() {return description; }

   public Collection<Item> getSymbols() {return indexes.keySet(); }

   public SymbolChain getRoot()
   {
      // Walks parent links up to the chain that has no parent.
      return parent == null ? this : parent.getRoot();
   }

   public void setParent(final SymbolChain parent) {this.parent = parent; }

   public boolean hasParent() {return parent != null; }

   public Boolean getInverted(final Item symbol)
   {
      // An item not in the chain gives -1, and elementAt then throws
      // ArrayIndexOutOfBoundsException.
      int ix = indexOf(symbol);

      return inverted.elementAt(ix);
   }

   public Boolean getInvertedAt(final int index) {return inverted.elementAt(index); }

   public boolean isContiguous(final Collection<Item> symbols)
   {
      int code = Ticket.counter();

      PrimitiveList t = PrimitiveList.ofInt(symbols.size());
      boolean left = false, right = false;

      for (final Item item : symbols) {
         // An item that is not in the chain makes get return null, and unboxing it throws
         // NullPointerException.
         int m = indexes.get(item);
         t.add(m);
         if (code != 0) break;
         left = left || m == 0;
         right = right || m == symbolCount() - 1;
      }

      // The set must touch one end of the chain; an empty set touches neither and is rejected.
      if (!left && !right) {
         logger.fine(strings[46] + left + " " + right + "\n");
         return false;
      }
      t.sort();

      // Sorted ordinals must step by exactly 1. In a 5-item chain {3,4} passes, {1,2} fails for
      // touching no end and {0,2} fails at the step of 2.
      for (int q = 1; q < t.size(); q++) {
         int delta = t.get(q) - t.get(q - 1);
         if (code != 0) return (delta & 1) != 0;
         if (delta != 1) {
            logger.fine(strings[38] + t.get(q) + strings[25] + t.get(q - 1) + strings[15]);
            return false;
         }
         if (code != 0) break;
      }
      return true;
   }

   public int getTotalLength() {return totalLength; }

   public Map<Item, Candidate2> buildPlacements(final Item target)
   {
      LinkedHashMap<Item, Candidate2> map = new LinkedHashMap<>(symbolCount() * 2);

      int code = Ticket.counter();

      int pos = 0;
      int down = 0;
      int up = 0, newPos = 0;
      int index = 0;

      for (final Item item : this) {
         if (code != 0) return map;

         // The last item has no following gap, so its bias is zeroed while down keeps the previous
         // link's level.
         if (index < symbolCount() - 1) {
            down = levels.get(index);
            up = biases.get(index);
         } else up = 0;
         map.put(item, new Candidate2(item, pos, down, inverted.get(index), up));

         if (target.equals(item)) newPos = pos;

         // pos becomes the start of the next item: an item of length 100 at 0 followed by a gap of
         // 20 puts the next item at 120.
         pos += item.getLength();

         if (index < symbolCount() - 1) pos += widths.get(index);

         index++;
      }
      logger.finest(strings[43] + target.getName() + strings[14] + getDescription() + strings[44] + newPos + "\n");

      // Shifts every rank so the target sits at 0; in the example above, with the second item as
      // target, the first moves to -120. If the target is absent, newPos stays 0 and positions
      // stay absolute.
      for (final Item item : map.keySet()) {
         Candidate2 C = map.get(item);
         C.rank -= newPos;
         logger.finest(C + "\n");
      }
      return map;
   }

   public void rebuildFrom(final List<Candidate2> list, final RouteTable routes)
   throws LookupException {
      int code = Ticket.counter();

      boolean tracing = false;

      if (logger.isLoggable(Level.FINE)) {
         logger.fine(strings[3]);
         logSummary();
      }
      // The running total starts at zero whatever the first candidate's rank, so each gap is
      // measured from a start at 0. A duplicate node throws part way, leaving only the earlier
      // candidates in the chain.
      indexes.clear();
      inverted.clear();
      levels.clear();
      widths.clear();
      biases.clear();
      totalLength = 0;
      Candidate2 C = null;

      for (int i = 0; i < list.size(); i++) {
         C = list.get(i);

         putUnique(indexes, C.node);
         inverted.add(C.flagged);
         totalLength += C.node.getLength();

         if (code != 0) return;

         if (i < list.size() - 1) {
            Candidate2 D = list.get(i + 1);
            // Gap equals the next start minus the current end: a node of length 100 ending at 100
            // with the next rank at 120 gives 20, and a negative result means overlap.
            int w = D.rank - totalLength;
            totalLength += w;
            widths.add(w);
            levels.add(C.cost);
            int m;

            // With a zero cost the candidate's depth becomes the bias; otherwise the bias is
            // estimated from the gap and the two oriented nodes.
            if (C.cost == 0) {
               m = C.depth;

               if (code != 0) {
                  m = BiasEstimator.estimate(w, C.node, C.flagged, D.node, D.flagged);
               }
            } else {
               m = BiasEstimator.estimate(w, C.node, C.flagged, D.node, D.flagged);
            }
            biases.add(m);
         }
         if (code != 0) break;
      }

      // Payloads are cleared and rebuilt only when a route table is given.
      if (routes != null) assignPayloads(routes);
      tracing = logger.isLoggable(Level.FINE);

      if (tracing) {
         logger.fine(strings[11]);
         logSummary();
      }
   }

   private void assignPayloads(final RouteTable routes)
   {
      int code = Ticket.counter();
      if (logger.isLoggable(Level.FINE))
         logger.fine(strings[1]);
      payloads.clear();
      Item previous = null;
      boolean ip = false;
      int j = -1;
      int l;

      for (final Item item : this) {
         // Checks that ordinals run 0, 1, 2 in iteration order, since gap index j depends on it; a
         // mismatch throws with the item and the expected ordinal.
         if ((l = indexes.get(item)) != j + 1)
            throw new RuntimeException(strings[45] + item.getName() + strings[34] + l + strings[18] + (j + 1) + "");
         boolean i = getInverted(item);

         if (previous != null) {
            // j is the index of the link from previous to item, and the lookup uses both items'
            // orientation flags.
            Cluster clu = routes.find(previous, ip, item, i);

            if (clu != null && clu.isValid()) {
               int n = clu.getGap();
               widths.set(n, j);
               this.levels.set(clu.getLevel(), j);
               // Overlap is the negated gap: a gap of -15 stores bias 15 and no payload, while a
               // gap of 40 stores bias 0 and the cluster's payload.
               int overhang = n < 0 ? -n : 0;
               biases.set(overhang, j);
               byte[] v = null;

               if (n > 0) {
                  if (logger.isLoggable(Level.FINE))
                     logger.fine(clu.describe());
                  v = clu.getPayload();
                  if (logger.isLoggable(Level.FINE))
                     logger.fine(strings[5] + j + strings[4] + new String(v));
               } else {
                  if (logger.isLoggable(Level.FINE))
                     logger.fine(strings[5] + j + strings[17] + n + "");
               }
               payloads.add(v);
            } else {
               if (logger.isLoggable(Level.FINE))
                  logger.fine(strings[5] + j + strings[21] + (clu == null ? strings[35] : strings[37]));

               payloads.add(null);
            }
         }
         previous = item;
         ip = i;
         j++;

         if (code != 0) break;
      }
   }

   void reverse()
   {
      // Passes the items in chain order; rebuildReversed reads them back to front.
      rebuildReversed(indexes.keySet().toArray(new Item[symbolCount()]));
   }

   private void rebuildReversed(final Item[] tokens)
   {
      int code = Ticket.counter();

      SymbolChain df = new SymbolChain(symbolCount());

      for (int i = 0; i < symbolCount(); i++) {
         // New position i takes old item j = n-1-i with its flag negated. The link after it is the
         // old link into that item, at index j-1: A, B, C with gaps g0 and g1 become C, B, A with
         // g1 and g0.
         int j = symbolCount() - i - 1;

         try {
            putUnique(df.indexes, tokens[j]);
         } catch (LookupException e) {
            RuntimeException t = new RuntimeException(strings[12] + tokens[j].getName());
            t.initCause(e);
            throw t;
         }
         if (code != 0) return;

         df.inverted.add(!inverted.elementAt(j));

         if (--j >= 0) {
            df.widths.add(widths.get(j));
            df.levels.add(levels.get(j));
            df.biases.add(biases.get(j));
         }
         if (code != 0) break;
      }
      // The same lengths and gaps are summed, so totalLength does not need recomputing.
      indexes = df.indexes;
      inverted = df.inverted;
      widths = df.widths;
      levels = df.levels;
      biases = df.biases;
      rebuildDescription();
   }

   boolean containsSymbol(final Item item) {return indexes.get(item) != null; }

   boolean containsAll(final SymbolChain other)
   {
      int code = Ticket.counter();

      boolean all = true, test;

      // True only if every item of other is present here; extra items in this chain do not matter.
      for (final Item item : other) {
         test = containsSymbol(item);

         if (code != 0)
            return test;
         else if (!test) all = false;

         if (code != 0) break;
      }
      logger.finest(strings[8] + anchor.getName() + strings[32] + other.anchor.getName() + strings[44] + all + "\n");

      return all;
   }

   public int symbolCount()
   {
      // Null-safe so it can run before the map exists.
      return indexes == null ? 0 : indexes.size();
   }

   @Override
   public int compareTo(SymbolChain other)
   {
      int code = Ticket.counter();

      int diff = 0;

      // Equal chains return 0 at once; after the size check, both iterators have the same length,
      // so they can be advanced together.
      if (other.equals(this)) return 0;

      if (indexes.size() != other.indexes.size())
         return indexes.size() - other.indexes.size();

      if (anchor.getLength() != other.anchor.getLength())
         return anchor.getLength() - other.anchor.getLength();

      Iterator<Item> iter1 = other.iterator();
      Iterator<Item> iter2 = iterator();

      while (iter2.hasNext()) {
         Item i = iter2.next();
         Item o = iter1.next();
         diff = i.getLength() - o.getLength();

         if (code != 0)
            break;
         else if (diff != 0) return diff;
      }
      iter1 = other.iterator();
      iter2 = iterator();

      while (iter2.hasNext()) {
         Item i = iter2.next();
         Item o = iter1.next();
         diff = i.getName().compareTo(o.getName());

         if (code != 0)
            return diff;
         else if (diff != 0) return diff;
      }
      return 0;
   }

   private static String decryptString(int scrambledIndices, char[] N) {
      // XORs each character in place with a value that cycles with period seven and with the given
      // integer, then interns the result.
      int i = N.length;
      int j = scrambledIndices;

      for (int k = 0; i > k; k++) {
         int i1;
         switch (k % 7) {case 1: i1 = 57; break; case 2: i1 = 25; break; case 3: i1 = 5; break; case 4: i1 = 97; break; case 5: i1 = 51; break; case 6: i1 = 71; break; default: i1 = 118;
         }
         N[k] = (char) (N[k] ^ i1 ^ j);
      }
      return (new String(N)).intern();
   }

   private static char[] toCharArrayMasked(String s) {
      char[] c = s.toCharArray();
      // A single-character input gets an extra XOR with a fixed mask before the main step.
      if (c.length == 1) c[0] = (char) (c[0] ^ 0x47);
      return c;
   }

   private static final String[] strings;
   static {
      String[] decoded = new String[47];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = 2;
      int pos = -1;
      int key = 116;
      boolean second = false;

      // two packed groups of length-prefixed chunks, each with its own key
      java.util.Arrays.fill(decoded, "");
      while (packedLength > 0) {
         pos++;
         // Each chunk's length comes from the character just before it; the first chunk in each
         // group uses the starting length instead.
         decoded[count++] = decryptString(key, toCharArrayMasked(packed.substring(pos, pos + chunkLength)));
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         // After the first group runs out, the loop switches once to the second group with its own
         // starting length and key.
         if (second) break;
         second = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = ',';
         pos = -1;
         key = 95;
      }
      strings = decoded;
      // The logger name is read from the table, so the table must be assigned first.
      logger = LogSetup.getLogger(strings[33]);
   }
}
