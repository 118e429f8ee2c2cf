/*
 * Holds the state of one tracked row and exposes it through the SequenceRecord accessors. Setters
 * for enabled, selected, priority, done and label announce the change to listeners through
 * refresh, while count and visibility change without notice.
 */
package seq;

import java.util.BitSet;

public class TrackedItem extends ListenerHub implements SequenceRecord
{
   private boolean enabled;
   private String name;
   private String title;
   private boolean done = false;
   private boolean selected;
   private int     priority;
   private int     count;
   private boolean visible;

   private String  label;
   private BitSet   mask = new BitSet(3);


   /**
    * tag is returned by getSequence and name by getQuality; rows start visible with an empty
    * label.
    */
   public TrackedItem (String tag, String name, boolean enabled, boolean selected, int priority)
   {
      this.name       = tag;
      this.title      = name;
      this.enabled    = enabled;
      this.selected   = selected;
      this.priority   = priority;
      this.visible    = true;
      this.label      = "";
   }


   @Override
   public String getSequence()
   { return name; }


   @Override
   public String getQuality()
   { return title; }


   @Override
   public boolean isReverse()
   { return enabled; }


   public void setEnabled (boolean on)
   {
      enabled = on;
      refresh();
   }


   @Override
   public boolean isComplement()
   { return selected; }


   public void setSelected (boolean on)
   {
      selected = on;
      refresh();
   }


   @Override
   public int getStart()
   { return priority; }


   public void setPriority (int value)
   {
      priority = value;
      refresh();
   }


   @Override
   public boolean isCircular()
   { return done; }


   public void markDone()
   {
      done = true;
      refresh();
   }


   /**
    * Raises the busy flag that delivery requires, schedules a null-event update, then lowers the
    * flag again.
    */
   private void refresh()
   {
      markBusy();
      triggerUpdate();
      clearBusy();
   }


   /**
    * Changes silently, without refresh.
    */
   public void setCount (int value)
   { count = value; }


   @Override
   public int getEnd()
   { return count; }


   @Override
   public boolean isValid()
   { return visible; }


   public void setVisible (boolean on)
   { visible = on; }


   public void setLabel (String text)
   {
      label = text;
      refresh();
   }


   public String getLabel()
   { return label; }

   public void attachHandler (TaskHandler handler)
   { addListener(handler); }

   // The worker stopped: the row is finished.
   public void stop()
   { markDone(); }

   /**
    * Drops every listener, so later refreshes schedule nothing.
    */
   public void dispose()
   { clearListeners(); }
}
