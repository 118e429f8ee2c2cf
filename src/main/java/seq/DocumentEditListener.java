/*
 * Re-evaluates the NameDialog2 OK button state whenever text is inserted or removed;
 * attribute-only changes leave the text unchanged, so they are ignored.
 */
package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener of editable text
 *
 */
class DocumentEditListener implements DocumentListener {

  final NameDialog2 target;

  DocumentEditListener(final NameDialog2 target) {
    this.target = target;
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    // nothing to do.
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    target.updateOkState();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    target.updateOkState();
  }

}
