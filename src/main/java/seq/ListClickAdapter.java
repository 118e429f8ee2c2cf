/*
 * Toggles the owner panel's selection on any click whose source is exactly a JList, and consumes
 * that click.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class ListClickAdapter extends MouseAdapter {

  final SelectionPanel owner;

  ListClickAdapter(SelectionPanel owner) {
    super();
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent e) {
    // Exact class comparison, so a subclass of JList does not match.
    boolean isList = e.getSource().getClass().equals(JList.class);
    if (isList) {
      owner.toggleSelected();
      e.consume();
    }
  }
}
