/*
 * Shows a button's border only while the pointer is over it. Entering paints the border of an
 * enabled JButton source, and leaving hides it whether or not the button is enabled.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class ButtonHoverListener extends MouseAdapter {

  final MenuToolBar owner;

  private ButtonHoverListener(MenuToolBar owner) {
    super();
    this.owner = owner;
  }

  public void mouseEntered(MouseEvent e) {
    Object obj = e.getSource();
    if (obj instanceof JButton) {
      JButton button = (JButton) obj;
      if (button.isEnabled()) {
        button.setBorderPainted(true);
      }
    }
  }

  public void mouseExited(MouseEvent e) {
    Object obj = e.getSource();
    if (obj instanceof JButton) {
      JButton button = (JButton) obj;
      button.setBorderPainted(false);
    }
  }

  /**
   * Package-visible route to the private constructor; the marker argument is ignored.
   */
  ButtonHoverListener(MenuToolBar owner, Object marker) {
    this(owner);
  }
}
