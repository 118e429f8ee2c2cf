/*
 * When the button fires, calls initSelection(true) on the SelectionPanel; unlike
 * DisableAllListener, it doesn't repaint entryList itself.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Option button listener
 *
 */
class EnableAllListener implements ActionListener {

  final SelectionPanel panel;

  EnableAllListener(final SelectionPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    panel.initSelection(true);
  }

}
