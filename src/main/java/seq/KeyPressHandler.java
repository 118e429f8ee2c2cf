/*
 * Hides the owning InfoDialog3 through hideInstance on any key press in the component it listens
 * to.
 */
package seq;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyPressHandler extends KeyAdapter {
  final InfoDialog3 owner;

  KeyPressHandler(InfoDialog3 owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    owner.hideInstance();
  }

}
