package seq;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** 
 * Filters text to ensure that a field has only numbers (and optionaly 
 * a sign) allowed in a <code>PlainDocument</code> text field.
 */
public class NumericDocument extends PlainDocument {

  private boolean signAllowed = false;
  private static char minusSign = '-';

  public void insertString(int offs, String str, AttributeSet a) 
      throws BadLocationException {
    if (str == null) return;

    boolean validModification = (str.length() >= 1);
    if (validModification) {
      String filtered = filterDigits(str, offs);
      if (filtered != null && filtered.length() > 0) {
        super.insertString(offs, filtered, a);
      }
    }
  }

  private String filterDigits(String str, int offset) {

    if (str != null && str != "") {
      boolean changed = false;
      StringBuffer filterBuffer = new StringBuffer(str.length());
      for (int i = 0; i < str.length(); i++) {
        char ch = str.charAt(i);
        boolean disallowed = (!Character.isDigit(ch));
        if (offset == 0 && i == 0 && signAllowed && ch == minusSign) {
          disallowed = false;
        }
        if (disallowed) {
          changed = true;
        } else {
          filterBuffer.append(ch);
        }
      }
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

  /**
   * If set to <code>true</code>, allows inserting of a minus sign at the
   * beginning of the field.
   * @param allowed a <code>boolean</code>.
   */
  public void setSignAllowed(boolean allowed) {
    signAllowed = allowed;
  }
}
