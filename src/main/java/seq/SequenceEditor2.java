/*
 * Checks where a tagged sequence item sits relative to matching events and corrects it, asking the
 * user before each change. visit clamps the mark and filters the events into two lists by name.
 * Depending on how many candidates there are, it picks one target, may confirm its tag value and
 * may move onto it. It then shifts the item's leading number until it is 1 mod 3. A declined
 * dialog raises DefaultMessageException, and a structural problem raises CodedException with code
 * 0, 1 or 2.
 */
package seq;

import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import keyserver.DefaultMessageException;

public class SequenceEditor2 extends TagTask
{
   /**
    * Built once when the class loads; every dialog text, filter name and tag comparison value
    * below is read from this table by index.
    */
   private static final String[] messages3 = decodeMessages76();
   SequenceEditor2(Item root)
   {
      super(root);
   }

   @Override
   public void visit(EventList events) throws CodedException, DefaultMessageException
   {
      // The mark must not lie past the position before sections and shifts are computed.
      this.normalize();
      EventList list2 = events.filterByName(messages3[12]);
      String[] localStrings = seq.Task.getStrings();
      EventList list1 = events.filterByName(messages3[6]);
      int len = list2.count();
      // No candidates at all is reported with code 0.
      if (len == 0)
      {
         throw new CodedException(this, 0, CodedException.label);
      }
      // With exactly one candidate, a differing tag value is confirmed first, then the candidate
      // is used directly as the target.
      if (len == 1)
      {
         SilentTagTask eventX = (SilentTagTask) list2.itemAt(0);
         if (!this.sameTagValue(eventX))
         {
            this.validateItem(eventX);
         }
         this.handleSingle(list1, list2);
         if(localStrings != null) return;
      }
      // Only when list1 holds no event with this tag does the code look for an existing match,
      // falling back to processPair when none qualifies.
      if (this.isIsolated(list1))
      {
         SilentTagTask matched = this.findMatch(list2);
         if (matched == null)
         {
            this.processPair(list2, list1);
            if(localStrings != null) return;
         }
         this.applyShift(matched);
      }
      else if (this.getTagValue().equals(messages3[26]) && localStrings != null)
      {
         throw new CodedException(this, 2, messages3[21]);
      }
      else
      {
         throw new CodedException(this, 2, messages3[24]);
      }
   }

   /**
    * Tries three ways to settle on one candidate: this tag equals the special value and the events
    * share exactly one tag value; some event already has this tag; or all events share one tag
    * value, which is confirmed first. If none applies, it throws code 0.
    */
   private void processPair(EventList events, EventList master) throws CodedException, DefaultMessageException
   {
      String[] localStrings = seq.Task.getStrings();
      if (this.getTagValue().equals(messages3[26]))
      {
         int distinct = this.countDistinct(events);
         // Zero means the list was empty, and more than one means the tags disagree; both are code
         // 1.
         if (distinct == 0 || distinct > 1)
         {
            throw new CodedException(this, 1, messages3[13]);
         }
         SilentTagTask eventX0 = (SilentTagTask) events.itemAt(0);
         if (!this.sameTagValue(eventX0))
         {
            this.validateItem(eventX0);
         }
         this.handleSingle(master, events);
         if(localStrings != null) return;
      }
      EventList list0 = this.filterByTag(events);
      if (list0.count() > 0)
      {
         this.handleSingle(master, events);
         if(localStrings != null) return;
      }
      int distinctTags = this.countDistinct(events);
      if (distinctTags == 1)
      {
         TagTask eventX = (TagTask) events.itemAt(0);
         this.validateItem(eventX);
         this.handleSingle(master, events);
         if(localStrings != null) return;
      }
      throw new CodedException(this, 0, messages3[10]);
   }

   /**
    * Returns the candidate that has this tag, lies in a near section and sorts first among the
    * same-tag candidates; otherwise null.
    */
   private SilentTagTask findMatch(EventList batch)
   {
      int len = batch.count();
      String[] localStrings = seq.Task.getStrings();
      for (int i=0; i<len; i++)
      {
         SilentTagTask eventX = (SilentTagTask) batch.itemAt(i);
         if (this.sameTagValue(eventX))
         {
            if (this.isNear(eventX))
            {
               EventList tagged = this.filterByTag(batch);
               Collections.sort(tagged);
               if (tagged.itemAt(0).equals(eventX))
               {
                  return eventX;
               }
            }
         }
         if(localStrings == null) break;
      }
      return null;
   }

   /**
    * Counts distinct tag values by linear lookups in a Vector; for example, tags A, B, A give 2.
    */
   private int countDistinct(EventList events)
   {
      String[] localStrings = seq.Task.getStrings();
      boolean hit;
      Vector<String> tracked = new Vector<String>();
      for (int i=0; i<events.count(); i++)
      {
         TagTask eventX = (TagTask) events.itemAt(i);
         hit = tracked.contains(eventX.getTagValue());
         if(localStrings == null) return hit ? 1 : 0;
         if (!hit)
         {
            tracked.add(eventX.getTagValue());
         }
      }
      return tracked.size();
   }

   /**
    * Example: mark 10 and position 7 leave the mark at 7; a mark at or before the position is
    * kept.
    */
   private void normalize()
   {
      int finish = this.getPosition();
      int mid = this.getMark();
      if (mid > finish)
      {
         this.setMark(finish);
      }
   }

   /**
    * Used only when master has no same-tag event: the lowest-sorting event becomes the target, the
    * item is moved onto it if too far away, and then the number shift is applied.
    */
   private void handleSingle(EventList master, EventList events) throws CodedException, DefaultMessageException
   {
      String[] localStrings = seq.Task.getStrings();
      if (this.isIsolated(master))
      {
         SilentTagTask target = this.firstSorted(events);
         if (!this.isNear(target))
         {
            this.adjustToItem(target);
         }
         this.applyShift(target);
         if(localStrings != null) return;
      }
      throw new CodedException(this, 2, messages3[9]);
   }

   /**
    * An index already 1 mod 3 needs no change; a zero shift also skips the dialog.
    */
   private void applyShift(SilentTagTask eventX) throws DefaultMessageException
   {
      int cur = this.getCurrentIndex();
      if (cur % 3 != 1)
      {
         int shift = this.computeShift(cur, eventX);
         if (shift != 0)
         {
            this.shiftBy(cur, shift);
         }
      }
   }

   /**
    * Returns the step that brings a positive pos to 1 mod 3, choosing up or down by the gap to the
    * event. Example: pos 6 with delta 0 or 1 gives +1 (7), otherwise -2 (4); pos 5 with delta 0
    * gives +2 (7), otherwise -1 (4).
    */
   public int computeShift(int pos, SilentTagTask eventX)
   {
      if (pos % 3 == 1)
         return 0;
      int phase = pos % 3;
      int delta = this.getPosition() - eventX.getPosition();
      if (phase == 0)
         return (delta == 0 || delta == 1) ? 1 : -2;
      if (delta == 0)
         return 2;
      return -1;
   }

   /**
    * True for an empty batch or one with no event sharing this tag.
    */
   private boolean isIsolated(EventList batch)
   {
      if (batch.count() == 0)
         return true;
      EventList same = this.filterByTag(batch);
      if (same.count() > 0)
         return false;
      return true;
   }

   /**
    * Sorts the caller's list in place, so later reads of that list see the sorted order; an empty
    * list yields null.
    */
   private SilentTagTask firstSorted(EventList batch)
   {
      if (batch.count() > 0)
      {
         Collections.sort(batch);
         return (SilentTagTask) batch.itemAt(0);
      }
      return null;
   }

   /**
    * Near means this item's section is the partner's section or one of the two after it; for
    * example, partner section 4 accepts sections 4 to 6.
    */
   private boolean isNear(TagTask partner)
   {
      int mark = partner.getPosition();
      Item root = partner.getRoot();
      int startIdx = root.sectionOf(mark);
      int endIdx = root.sectionOf(this.getPosition());
      boolean hit = (endIdx >= startIdx && endIdx <= startIdx + 2);
      return hit;
   }

   /**
    * Builds a confirmation showing this tag and the other event's tag. If accepted, it passes the
    * other tag to toXorChars; if declined, it aborts with DefaultMessageException.
    */
   private void validateItem(TagTask eventX) throws DefaultMessageException
   {
      OptionDialog prompt;
      String[] localStrings = seq.Task.getStrings();
      String mine = this.getTagValue();
      String reason;
      // The special tag value gets its own reason text; any other tag is quoted inside a general
      // one.
      if (mine.equals(messages3[26]) && localStrings != null)
         reason = messages3[33];
      else
         reason = messages3[17] + mine + messages3[22];
      String theirs = eventX.getTagValue();
      String title = messages3[28];
      String description = reason + messages3[29] + theirs + messages3[30] + messages3[20] + messages3[18];
      prompt = new OptionDialog(App.getMainFrame2(),
                                title,
                                description,
                                0,
                                true,
                                messages3[31]);
      if (prompt.isAccepted())
      {
         this.toXorChars(theirs);
         if(localStrings != null) return;
      }
      throw new DefaultMessageException(messages3[32]);
   }

   /**
    * On acceptance, position and mark both move to the event's position, so normalize's rule still
    * holds.
    */
   private void adjustToItem(TagTask eventX) throws DefaultMessageException
   {
      OptionDialog prompt;
      String title = messages3[4];
      String text = messages3[1];
      String[] localStrings = seq.Task.getStrings();
      prompt = new OptionDialog(App.getMainFrame2(),
                                title,
                                text,
                                0,
                                true,
                                messages3[31]);
      if (prompt.isAccepted())
      {
         int target = eventX.getPosition();
         this.setPosition(target);
         this.setMark(target);
         if(localStrings != null) return;
      }
      throw new DefaultMessageException(messages3[32]);
   }

   /**
    * target is a signed step; the dialog states its size and direction before anything changes.
    * Example: userPos 5 with target 2 rewrites 5 as 7 and moves position and mark forward by 2.
    */
   private void shiftBy(int userPos, int target) throws DefaultMessageException
   {
      OptionDialog prompt;
      String[] localStrings = seq.Task.getStrings();
      String label = messages3[25];
      int shift = Math.abs(target);
      // The plural form is chosen from the absolute size, so -1 and 1 both read as one step.
      String plural = shift > 1 ? messages3[19] : messages3[7];
      String mult = shift + plural;
      String verb = target > 0 ? messages3[5] : messages3[23];
      String desc = messages3[3] + userPos + messages3[11] + messages3[14] + messages3[16] + messages3[0] + mult + verb + "" + messages3[8];
      prompt = new OptionDialog(App.getMainFrame2(),
                                label,
                                desc,
                                0,
                                true,
                                messages3[31]);
      if (prompt.isAccepted())
      {
         this.replaceValue(userPos, userPos + target);
         // Position and mark move by the same step, so normalize's rule still holds.
         int offset = this.getPosition() + target;
         this.setPosition(offset);
         this.setMark(offset);
         if(localStrings != null) return;
      }
      throw new DefaultMessageException(messages3[32]);
   }

   /**
    * Reads the leading number of the trimmed text, skipping an optional first keyword and a
    * prefixed token. Any missing token or unparsable number gives 1, and values below 1 are raised
    * to 1.
    */
   public int getCurrentIndex()
   {
      try
      {
         String content = this.getText().trim();
         StringTokenizer tok = new StringTokenizer(content, messages3[2]);
         String token = tok.nextToken().toLowerCase();
         if (token.equals(messages3[15]))
         {
            token = tok.nextToken();
         }
         if (token.startsWith(messages3[27]))
         {
            token = tok.nextToken();
            if (token.equals(""))
            {
               token = tok.nextToken();
            }
         }
         int parsed = Integer.parseInt(token);
         return parsed < 1 ? 1 : parsed;
      }
      catch (RuntimeException ex)
      {
         return 1;
      }
   }

   /**
    * Rewrites the first occurrence of from's decimal digits anywhere in the text, even inside a
    * longer number; for example, 5 in "15" becomes "17" when to is 7.
    */
   public void replaceValue(int from, int to)
   {
      String[] localStrings = seq.Task.getStrings();
      String oldVal = "" + from;
      String st = this.getText();
      int pos = st.indexOf(oldVal);
      String newVal;
      // When the digits are absent, the whole text is replaced by a prefix followed by the new
      // value.
      if (pos < 0)
      {
         newVal = messages3[34] + to;
         if(localStrings != null)
         {
            this.setText(newVal);
            return;
         }
      }
      newVal = st.substring(0, pos) + to + st.substring(pos + oldVal.length());
      this.setText(newVal);
   }
   /**
    * Converts text to chars; only a single-char string has its char XORed with 0x55, and longer
    * strings are returned unchanged.
    */
   private static char[] xorChars(String text) { char[] data = text.toCharArray(); if (data.length == 1) data[0] ^= 0x55; return data; }

   // Each table is a run of chunks; the char after a chunk holds the next chunk's length.
   private static String[] decodeMessages76()
   {
      // Every slot starts as "" so unfilled entries are never null; slots are filled in order from
      // the first table with seed 116, then from the second with seed 14.
      String[] out = new String[35];
      int slot = 0;
      String text = "";
      int length = text.length();
      int width = '2';
      int read = -1;
      int seed = 116;
      java.util.Arrays.fill(out, "");
      while (true)
      {
         read++;
         out[slot++] = decodeString76(seed, xorChars(length > 0 ? text.substring(read, read + width) : ""));
         read += width;
         if (read < length)
         {
            width = text.charAt(read);
            continue;
         }
         // The second pass ends the loop, so exactly two tables are read.
         if (seed == 14)
            return out;
         text = "";
         length = text.length();
         width = '9';
         read = -1;
         seed = 14;
      }
   }

   /**
    * XORs each char with seed XOR a mask that cycles through seven values by index, so index 8
    * uses the same mask as index 1; the result is interned.
    */
   private static String decodeString76(int seed, char[] data)
   {
      int index = 0;
      int state = seed;
      int length = data.length;
      while (index < length)
      {
         char mask;
         switch (index % 7)
         {
            case 0:
            {
               mask = 124;
               break;
            }
            case 1:
            {
               mask = 117;
               break;
            }
            case 2:
            {
               mask = 64;
               break;
            }
            case 3:
            {
               mask = 6;
               break;
            }
            case 4:
            {
               mask = 49;
               break;
            }
            case 5:
            {
               mask = 106;
               break;
            }
            default:
            {
               mask = 85;
               break;
            }
         }
         data[index] = (char) (data[index] ^ (state ^ mask));
         index += 1;
      }
      return new String(data).intern();
   }
}
