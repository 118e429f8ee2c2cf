package seq;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Rebuilds the list of open windows as the window menu opens. */
class HelpMenuListener implements MenuListener {
  final SeqMenuBar owner;

  HelpMenuListener(SeqMenuBar owner) {
    this.owner = owner;
  }

  @Override
  public void menuCanceled(MenuEvent me) {
  }

  @Override
  public void menuDeselected(MenuEvent me) {
  }

  @Override
  public void menuSelected(MenuEvent me) {
    owner.rebuildWindowList();
  }
}
