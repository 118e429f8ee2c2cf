/*
 * When the button fires, calls initSelection(false) on the SelectionPanel, then repaints entryList
 * so the new state is drawn.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Option button listener
 *
 */
class DisableAllListener implements ActionListener {

  final SelectionPanel panel;

  DisableAllListener(final SelectionPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    panel.initSelection(false);
    panel.entryList.repaint();
  }
}
