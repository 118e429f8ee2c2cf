/*
 * Applies entry defaults to the SelectionPanel when a button fires, passing true only when the
 * source is primaryButton and BasePanel.isNotDebug() returns false.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener implements ActionListener {

  final SelectionPanel panel;

  private ToggleActionListener(final SelectionPanel panel) {
    this.panel = panel;
  }

  /**
   * The marker argument is never read; this constructor only delegates to the private one.
   */
  ToggleActionListener(final SelectionPanel panel, EmptyMarkerB marker) {
    this(panel);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    final boolean lFlag = BasePanel.isNotDebug();

    final boolean state = event.getSource() == panel.primaryButton ? true && !lFlag : false;

    SelectionPanel.applyEntryDefaults(panel, state);
  }

}
