/*
 * Checked exception signalling a failed field check, optionally holding the Swing component
 * involved.
 */
package keyserver;

import javax.swing.JComponent;

public class FieldValidationException extends Exception {
  private JComponent comp;

  public FieldValidationException() {
  }


  public FieldValidationException(JComponent comp) {
    this.comp = comp;
  }
}
