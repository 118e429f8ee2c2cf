package seq;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Brings the toggle items of the settings menu up to date as the menu opens. */
class ViewMenuListener implements MenuListener {
  final SeqMenuBar owner;

  ViewMenuListener(SeqMenuBar owner) {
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
    owner.toggleItemB.setSelected(owner.session.isEnabled2());
    owner.toggleItemA.setSelected(owner.session.getShowGrid());
  }
}
