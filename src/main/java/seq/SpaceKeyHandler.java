/*
 * Toggles the panel's selection when Space is pressed in a JList, consuming the event.
 */
package seq;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;

class SpaceKeyHandler extends KeyAdapter
{
  final SelectionPanel panel;
  
  SpaceKeyHandler(SelectionPanel selectionPanel)
  {
    panel = selectionPanel;
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
    Object source = e.getSource();
    // Uses equals rather than instanceof, so sources that subclass JList are not matched.
    if ( source.getClass().equals(JList.class)
        && (e.getKeyCode() == KeyEvent.VK_SPACE))
    {
      panel.toggleSelected();
      e.consume();
    }
  }

}
