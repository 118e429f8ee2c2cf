/*
 * Resynchronises the SettingsDialog5 checkboxes on every list selection event, including those
 * that arrive while the selection is still adjusting.
 */
package seq;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener2 implements ListSelectionListener {

  final SettingsDialog5 owner;

  SelectionChangeListener2(final SettingsDialog5 owner) {
    this.owner = owner;
  }

  @Override
  public void valueChanged(ListSelectionEvent event) {
    event.getValueIsAdjusting();

    owner.syncCheckBoxes();
  }

}
