/*
 * Action listener that passes every action event on to the settings dialog's verifyAndRefresh.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Has the settings dialog verify and refresh its data.
 */
class CommandListener implements ActionListener {
   
   final SettingsDialog owner;

   private CommandListener(SettingsDialog owner) {
      this.owner = owner;
      }

   @Override
   public void actionPerformed(ActionEvent e) {
      owner.verifyAndRefresh();
      }

   /**
    * Only the FrameTag argument sets this overload apart; it just delegates to the private
    * constructor.
    */
   CommandListener(SettingsDialog owner, FrameTag tag) {
      this(owner);
      }
   }
