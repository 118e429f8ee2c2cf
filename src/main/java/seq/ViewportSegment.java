/*
 * Holds start and end offsets within a source item, plus a flag. The absolute positions add the
 * source's width to each offset.
 */
package seq;

class ViewportSegment
{
   private Item source;
   private int start, end;
   private boolean flagged;
   final SearchCommand owner;

   ViewportSegment(SearchCommand search, Item src, int seg0, int seg1, boolean flag)
   {
      owner = search;
      source = src;
      start = seg0;
      end = seg1;
      flagged = flag;
   }

   /**
    * For example, start 5 on a source whose getWidth() is 100 gives 105. The width is read again
    * on each call.
    */
   protected int getAbsoluteStart()
   {
      return start + source.getWidth();
   }

   protected int getAbsoluteEnd()
   {
      return end + source.getWidth();
   }

   protected int getStart()
   {
      return start;
   }

   protected int getEnd()
   {
      return end;
   }

   protected boolean isFlagged()
   {
      return flagged;
   }

   /**
    * Static accessor for the source item; the class has no instance getter for it.
    */
   static Item getSource(ViewportSegment seg)
   {
      return seg.source;
   }
}
