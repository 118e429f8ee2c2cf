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
   public String getName()
   { return name; }


   @Override
   public String getTitle()
   { return title; }


   @Override
   public boolean isActive()
   { return enabled; }


   public void setActive (boolean on)
   {
      enabled = on;
      refresh();
   }


   @Override
   public boolean isSelected()
   { return selected; }


   public void setSelected (boolean on)
   {
      selected = on;
      refresh();
   }


   @Override
   public int getPriority()
   { return priority; }


   public void setPriority (int value)
   {
      priority = value;
      refresh();
   }


   @Override
   public boolean isDone()
   { return done; }


   public void markDone()
   {
      done = true;
      refresh();
   }


   private void refresh()
   {
      markBusy();
      triggerUpdate();
      clearBusy();
   }


   public void setCount (int value)
   { count = value; }


   @Override
   public int getCount()
   { return count; }


   @Override
   public boolean isVisible()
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
}
