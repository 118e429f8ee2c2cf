package seq;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Brings the radio items of the time menu up to date as the menu opens. */
class EditMenuListener implements MenuListener {
  final SeqMenuBar owner;

  EditMenuListener(SeqMenuBar owner) {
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
    owner.syncTimeRadios();
  }
}
