/*
 * Text document that keeps only characters DnaUtils reports as known bases and not gaps. It drops
 * every other character from each insertion and beeps once when anything was dropped.
 */
package seq;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Checks inserted text to ensure that there are only known, non-gap
 * base characters in the document.
 */
public class LetterOnlyDocument extends PlainDocument {

  public void insertString(int offs, String str, AttributeSet a) 
      throws BadLocationException {
    if (str == null) return;

    // An empty insertion is ignored, and so is one whose every character is rejected, so the
    // document is left unchanged in both cases.
    boolean validModification = (str.length() >= 1);
    if (validModification) {
      String filtered = stripInvalid(str);
      if (filtered != null && filtered.length() > 0) {
        super.insertString(offs, filtered, a);
      }
    }
  }

  private String stripInvalid(String str) {

    if (str != null && str != "") {
      boolean changed = false;
      StringBuffer filterBuffer = new StringBuffer(str.length());
      for (int i = 0; i < str.length(); i++) {
        char ch = str.charAt(i);
        boolean ok = DnaUtils.isKnownBase(ch);
        if (ok && !DnaUtils.isGap(ch)) {
          filterBuffer.append(ch);
        } else {
          changed = true;
        }
      }
      // Example: for a four-character insertion whose third character is rejected, the first,
      // second and fourth are inserted at offs and one beep sounds.
      if (changed) {
        Toolkit.getDefaultToolkit().beep();
        return(new String(filterBuffer));
      } else {
        return(str);
      }
    } else {
      return(str);
    }
  }

}
