/*
 * Change listener that calls the settings dialog's onTabChanged for every state change it receives
 * and ignores the event's details.
 */
package seq;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Forwards state changes to the settings dialog. */
class StateChangeListener implements ChangeListener {
   
   final SettingsDialog owner;
   
   private StateChangeListener(SettingsDialog owner) {
      this.owner = owner;
      }
   
   @Override
   public void stateChanged(ChangeEvent e) {
      owner.onTabChanged();
      }

   /**
    * FrameTag only selects this overload, which delegates to the private constructor.
    */
   StateChangeListener(SettingsDialog owner, FrameTag tag) {
      this(owner);
      }
   }
