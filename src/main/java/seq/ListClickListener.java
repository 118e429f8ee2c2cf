/*
 * Toggles the owner settings panel's selection on any click whose source is exactly a JList, and
 * consumes that click.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class ListClickListener extends MouseAdapter {

  final SettingsPanel6 owner;

  ListClickListener(SettingsPanel6 owner) {
    super();
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent e) {
    Object source = e.getSource();
    // Class equality rather than instanceof, so JList subclasses are ignored.
    Class cls = source.getClass();
    if (cls.equals(JList.class)) {
      owner.toggleSelected();
      e.consume();
    }
  }
}
