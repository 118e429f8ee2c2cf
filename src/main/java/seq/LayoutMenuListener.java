package seq;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Brings the radio items of the snap menu up to date as the menu opens. */
class LayoutMenuListener implements MenuListener {
  final SeqMenuBar owner;

  LayoutMenuListener(SeqMenuBar owner) {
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
    owner.syncSnapRadios();
  }
}
