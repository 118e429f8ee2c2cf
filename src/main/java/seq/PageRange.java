/*
 * Records a page's start and end items, its index, and an optional key that is resolved to an item
 * through the owner's settings.
 */
package seq;

class PageRange
{
   private Item start;
   private Item end;
   private String targetKey;
   private int pageIndex;
   final SequenceLayoutTask owner;

   PageRange(SequenceLayoutTask owner, Item start, Item end, int pageIndex)
   {
      this.owner = owner;
      this.start = null;
      this.end = null;
      this.targetKey = null;
      this.start = start;
      this.end = end;
      this.pageIndex = pageIndex;
   }

   Item getStart()
   {
      return start;
   }

   Item getEnd()
   {
      return end;
   }

   void setEnd(Item e)
   {
      end = e;
   }

   /**
    * Returns null while no key is set. Otherwise every call repeats the lookup through
    * owner.settings.findItem.
    */
   Item resolveTarget()
   {
      if (targetKey == null)
      {
         return null;
      }
      else
      {
         return owner.settings.findItem(targetKey);
      }
   }

   String getKey()
   {
      return targetKey;
   }

   void setKey(String k)
   {
      targetKey = k;
   }

   int getIndex()
   {
      return pageIndex;
   }

   /**
    * True only when both start and end are set. Calling setEnd(null) makes it false again.
    */
   boolean hasRange()
   {
      return (start != null) && (end != null);
   }
}
