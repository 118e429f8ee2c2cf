/*
 * Keeps the TaskHandler listeners of an object and delivers events to them, but only while a busy
 * flag raised by the subclass is set. scheduleNotify queues a TaskRunner through
 * LayoutHelper.runLater when anyone is listening; delivery snapshots the listeners under the
 * object lock, clears the busy flag, then calls handlers outside the lock. A static disabled
 * switch is turned on when the class loads.
 */
package seq;

import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

public class ListenerHub
{
   /**
    * Holds a lone listener; once a second one arrives, all move into listeners and this field is
    * set to null, so at most one of the two is in use.
    */
   private TaskHandler listener;
   private Collection   listeners;
   private boolean      busy = false;

   private static boolean   disabled = false;

   /**
    * Turns the static switch on at class load.
    */
   static
   {
      if (!isDisabled())
         setDisabled(true);
   }


   /**
    * Null is rejected and duplicates are skipped; when the Vector reaches 2000 entries it becomes
    * a HashSet so the contains check stays fast for large counts.
    */
   public synchronized void addListener (TaskHandler handler)
   {
      if (handler == null)
         throw new NullPointerException();
      if ((listeners == null) && (listener == null)) {
         listener = handler;
      } else if (handler != listener) {
         if (listeners == null) {
            listeners = new Vector(2);
            listeners.add(listener);
            listener = null;
         }

         if (listeners.size() == 2000)
            convertToSet();

         if (!listeners.contains(handler))
            listeners.add(handler);
      }
   }


   /**
    * Copies into a HashSet before clearing, so no listener is lost in the switch.
    */
   private void convertToSet()
   {
      Collection from      = listeners;
      HashSet    converted = new HashSet(from);

      from.clear();

      listeners = converted;
   }


   /**
    * Null is ignored; a lone listener is dropped only if it is the same instance.
    */
   public synchronized void removeListener (TaskHandler handler)
   {
      if (handler == null)
         return;

      if (listeners == null) {
         if (handler == listener)
            listener = null;
      } else {
         listeners.remove(handler);
      }
   }


   // Listeners whose target is showing are notified after all the others
   private void fire (Object event)
   {
      Object[] call;

      // Clearing busy inside the lock means a second pending delivery for the same busy period
      // returns at once.
      synchronized(this) {
         if (!isBusy())
            return;

         if ((listeners == null) && (listener == null))
            return;

         if (listeners != null) {
            call = listeners.toArray();
         } else {
            call = new Object[] {listener};
         }

         clearBusy();
      }

      if (call.length == 1)
         ((TaskHandler)call[0]).handle(this, event);
      else {
         Vector fallbacks = null;

         // Walks the snapshot from the last added to the first.
         for (int index = call.length-1; index >= 0; index--) {
            TaskHandler  handler = (TaskHandler)call[index];
            TrackEventHandler track =
               (handler instanceof TrackEventHandler) ? (TrackEventHandler)handler : null;


            if (track != null) {
               Document2 editor = track.getTarget();

               if ((editor != null) && editor.isShowing()) {
                  if (fallbacks == null)
                     fallbacks = new Vector();
                  fallbacks.add(handler);
               } else {
                  handler.handle(this, event);
               }
            } else {
               handler.handle(this, event);
            }
         }

         if (fallbacks != null) {
            for (int index = 0; index < fallbacks.size(); index++) {
               TaskHandler handler =
                  (TaskHandler)fallbacks.elementAt(index);

               handler.handle(this, event);
            }
         }
      }
   }



   public synchronized void clearListeners()
   {
      if (listeners == null) {
         listener = null;
      } else {
         listeners.clear();
      }
   }

   // Schedules the notification only when some listener is registered
   public void scheduleNotify (Object event)
   {
      if ((listener != null) || ((listeners != null) && (listeners.size() > 0)))
         LayoutHelper.runLater(new TaskRunner(this, event));
   }


   public void triggerUpdate()
   {
      scheduleNotify(null);
   }


   protected synchronized void markBusy()
   { busy = true;  }

   protected synchronized void clearBusy()
   { busy = false;  }

   public synchronized boolean isBusy()
   { return busy; }

   public synchronized boolean hasListeners()
   { return (listener != null) || ((listeners != null) && (listeners.size() > 0)); }

   /**
    * Static entry point that lets other classes in the package reach the private fire.
    */
   static void access$200(ListenerHub hub, Object event)
   { hub.fire(event); }

   public static void setDisabled (boolean on)
   { disabled = on; }

   public static boolean isDisabled()
   { return disabled; }

   public static boolean isEnabled()
   { return !isDisabled(); }

   // Opaque guard read by StartupLauncher and BaseCaller: constant in the running program, so that KeyRecord's
   // cache stays unset and KeyIndex's mode stays 0
   public static boolean isInitialized()
   { return true; }
}
