/*
 * Holds a named, timestamped editable item whose renames and edits set a dirty flag and queue
 * change events through the inherited listener hub.
 */
package seq;

import java.util.Date;

abstract class ActivityItem extends ListenerHub implements Editable
{
   private String  name;
   private long    timestamp = System.currentTimeMillis();
   private boolean dirty;


   public String getName()
   { return name; }


   public void setName (String tag)
   { setNameAndNotify(tag, true); }


   public void setNameAndNotify (String tag, boolean announce)
   {
      name = tag;
      if (announce) {
         markDirty();
         markBusy();
         scheduleNotify(new Event(100));
      }
   }


   public boolean isDirty()
   { return dirty; }


   public Date getDate()
   { return new Date(timestamp); }


   public void setDate (Date time)
   { timestamp = time.getTime(); }


   public void markDirty()
   {
      dirty = true;

      long now = System.currentTimeMillis();

      // Moves the timestamp and queues event 102 only when more than one second has passed since
      // the stored time, so bursts of edits inside that second raise one event.
      if (now > (timestamp + 1000)) {
         timestamp = now;
         scheduleNotify(new Event(102));
      }
   }


   public void clearDirty()
   { dirty = false; }
}
