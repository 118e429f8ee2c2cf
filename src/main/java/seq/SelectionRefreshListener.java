package seq;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Refreshes a ListDialog whenever its list selection has settled.
 */

class SelectionRefreshListener implements ListSelectionListener {

  /** the dialog to refresh */
  final ListDialog panel;

  /**
   * Create a refresh listener for the given panel.
   * @param panel not null
   */
  private SelectionRefreshListener(ListDialog panel) {
    this.panel = panel;
  }


  /**
   * Handle user selecting a list row, after any mouse events.
   * Also handles user moving down/up with keyboard.
   *
   * @param e - the selection event
   */
  @Override
  public void valueChanged( ListSelectionEvent e )
  {
    // ignore intermediate updates
    if( e.getValueIsAdjusting() )
      return;

    panel.refresh();
  }

  SelectionRefreshListener(ListDialog panel, AccessMarker3 marker) {
    this(panel);
  }

}
