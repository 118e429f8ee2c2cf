/*
 * Builds a new selection context menu for the owner panel on every mouse press, not only on a
 * popup trigger. The menu is shown at the press point when the source is a Component.
 */
package seq;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupOpenListener extends MouseAdapter {

  final FontSizePanel owner;

  private PopupOpenListener(FontSizePanel owner) {
    super();
    this.owner = owner;
  }

  public void mousePressed(MouseEvent e) { 
    SelectionContextMenu menu = new SelectionContextMenu(owner);
    Object obj = e.getSource();
    if (obj instanceof Component) {
      int x = e.getPoint().x;
      int y = e.getPoint().y;
      menu.show((Component) obj, x, y);
    }
  }

  /**
   * Package-visible route to the private constructor; the marker is unused.
   */
  PopupOpenListener(FontSizePanel owner, FontSizePanelAccess marker) {
    this(owner);
  }
}
