/*
 * Makes the space key call toggleSelected on the owning panel, and consumes the event, only when
 * the source's class is exactly JList, not a subclass.
 */
package seq;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;

class JListKeyHandler extends KeyAdapter
{
   final SettingsPanel6 owner;

   JListKeyHandler (SettingsPanel6 owner)
   {
      super();
      this.owner = owner;
   }

   @Override
   public void keyPressed (KeyEvent event)
   {
      if (event.getSource().getClass().equals(JList.class) &&
          (event.getKeyCode() == KeyEvent.VK_SPACE))
      {
         owner.toggleSelected();

         event.consume();
      }
   }
}
