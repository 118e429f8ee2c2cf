/*
 * Keeps the selected row of the panel's entryList in view: on each selection change it gets that
 * row's cell bounds and scrolls them into the visible area.
 */
package seq;

import java.awt.Rectangle;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Scrolls the list so that the selected entry is visible.
 *
 */
class ScrollToSelectionListener implements ListSelectionListener {

  final SelectionPanel panel;

  ScrollToSelectionListener(final SelectionPanel panel) {
    this.panel = panel;
  }

  @Override
  public void valueChanged(final ListSelectionEvent e) {

    final OptionItem node = (OptionItem) panel.entryList.getSelectedValue();

    // Skips the scroll when nothing is selected, because the selected index would then be -1 and
    // there are no cell bounds.
    if (node != null) {
      final int position = panel.entryList.getSelectedIndex();

      final Rectangle cellBounds = panel.entryList.getCellBounds(position, position);

      panel.entryList.scrollRectToVisible(cellBounds);
    }
  }
}
