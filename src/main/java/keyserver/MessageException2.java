/*
 * Checked exception that carries only a caller-supplied message string.
 */
package keyserver;

public class MessageException2 extends Exception {
  public MessageException2(String msg) {
    super(msg);
  }
}
