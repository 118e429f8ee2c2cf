/*
 * Keeps at most one character in the document. Each non-empty insertion replaces all content with
 * the last character of the inserted text, whatever the offset.
 */
package seq;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class SingleCharDocument extends PlainDocument {

  final BoundTextField owner;

  SingleCharDocument(BoundTextField owner) {
    super();
    this.owner = owner;
  }

  public void insertString(int offs, String str, AttributeSet a) 
      throws BadLocationException {
    if (str == null) return;

    boolean charAppended = (str.length() >= 1);
    if (charAppended) {
      super.remove(0, getLength());
      // Example: pasting "abc" into a field holding "x" leaves "c".
      super.insertString(0, str.substring(str.length() - 1), a);
    } else {
      return;
    }
  }

}
