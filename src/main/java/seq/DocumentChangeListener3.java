/*
 * Makes the SequenceListDialog refresh its selection after any document change: insertions,
 * removals and attribute changes all call refreshSelection the same way.
 */
package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener3 implements DocumentListener {

  final SequenceListDialog changeTarget;

  DocumentChangeListener3(final SequenceListDialog target) {
    this.changeTarget = target;
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    changeTarget.refreshSelection();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    changeTarget.refreshSelection();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    changeTarget.refreshSelection();
  }
}
