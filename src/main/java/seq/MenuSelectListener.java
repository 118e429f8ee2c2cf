/*
 * Each time the menu it watches is selected, it has its SeqMenuBar owner run syncModeRadios;
 * cancel and deselect events are ignored.
 */
package seq;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class MenuSelectListener implements MenuListener {
  final SeqMenuBar owner;

  MenuSelectListener(SeqMenuBar owner) {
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
    owner.syncModeRadios();

  }

}
