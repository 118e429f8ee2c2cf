package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Prevent disabled choice items from being selected in a combo box.
 * Do this by maintaining a reference to the previous
 * choice, will reset if new one is disabled.
 */
class ComboSelectionGuard implements ActionListener
{

  /** the owner of the combo box */
  final SelectableComboBox dialog;

  /** the combo box to process. */
  JComboBox cb;

  /** retain selected item each call; initialized to first item on new combo */
  Object choice;

  /**
   * Combo box to process on every action.
   *
   * @param dialog
   *          the owner of the combo box
   * @param c
   *          the combo box to process; its first item gets selected
   */
  ComboSelectionGuard(final SelectableComboBox dialog, final JComboBox c)
  {
    this.dialog = dialog;
    this.cb = c;
    c.setSelectedIndex(0);
    choice = c.getSelectedItem();
  }

  /**
   * Reset the selected item.
   *
   * @param actInput
   *          ignored
   */
  @Override
  public void actionPerformed(ActionEvent actInput)
  {
    final Object now = cb.getSelectedItem();
    if (!((ChoiceItem2)now).getEnabled())
    {
      // disabled: restore the previous choice
      cb.setSelectedItem(choice);
    }
    else
    {
      // of a new choice
      choice = now;
    }
  }
}
