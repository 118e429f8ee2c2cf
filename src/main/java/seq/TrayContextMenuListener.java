/*
 * On a popup-trigger press or release, builds a new menu holding two shared actions and shows it
 * at the pointer over the event source.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TrayContextMenuListener extends MouseAdapter {

  final LoadDialog owner;
  
  public TrayContextMenuListener(LoadDialog owner) {
    super();
    this.owner = owner;
  }

  public void mousePressed(MouseEvent e) {
    if (e.isPopupTrigger()) showMenu(e);
  }

  /**
   * Release is checked as well as press because platforms differ in which event reports the popup
   * trigger.
   */
  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) showMenu(e);
  }

  private void showMenu(MouseEvent e) {
    JPopupMenu popup = new JPopupMenu();
    addItem(popup, SaveAction2.getInstance());
    addItem(popup, ProfileEditAction.getInstance4());

    // The source is cast to Component, so this listener must be attached to a component.
    Component cmp = (Component) (e.getSource());
    Point pos = e.getPoint();
    popup.show(cmp, pos.x, pos.y);
  }

  private void addItem(JPopupMenu popup, Action action) {
    JMenuItem item = popup.add(action);
    ContextMenu.applyLabel(item, "");
  }
}
