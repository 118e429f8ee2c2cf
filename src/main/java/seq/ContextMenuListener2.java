/*
 * Builds a fresh popup menu from shared action singletons and shows it at the click point whenever
 * a press or release is the platform's popup trigger. Separators split the menu into three groups
 * of one, two and four items.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class ContextMenuListener2 extends MouseAdapter {

  public void mousePressed(MouseEvent e) {
    if (e.isPopupTrigger()) showMenu(e);
  }

  /**
   * Both press and release are checked because platforms differ in which of the two reports the
   * popup trigger.
   */
  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) showMenu(e);
  }

  private void showMenu(MouseEvent e) {
    JPopupMenu popup = new JPopupMenu();
    addItem(popup, CopyAction.getInstance());

    popup.addSeparator();
    addItem(popup, ShowReportAction.getInstance());
    addItem(popup, PasteAction.getInstance());

    popup.addSeparator();
    addItem(popup, ModeThreeAction.getInstance());
    addItem(popup, ModeOneAction.getInstance());
    addItem(popup, ApplyMode0Action.getInstance());
    addItem(popup, ModeTwoAction.getInstance());

    // The event source is cast to Component, so a listener attached to a non-component source
    // would throw ClassCastException here.
    Component cmp = (Component) (e.getSource());
    Point pos = e.getPoint();
    popup.show(cmp, pos.x, pos.y);
  }

  private void addItem(JPopupMenu popup, Action action) {
    JMenuItem item = popup.add(action);
    ContextMenu.applyLabel(item, "");
  }
}
