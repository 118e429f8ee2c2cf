/*
 * Asks the SelectionPanel to refresh its selection whenever the button fires; the marker passed to
 * the constructor is ignored.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateActionListener implements ActionListener {

  final SelectionPanel panel;

  private UpdateActionListener(final SelectionPanel panel) {
    this.panel = panel;
  }

  UpdateActionListener(final SelectionPanel panel, EmptyMarkerB marker) {
    this(panel);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    panel.refreshSelection();
  }
}
