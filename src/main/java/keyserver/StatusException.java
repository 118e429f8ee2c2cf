/*
 * Checked exception that carries only a caller-supplied message string.
 */
package keyserver;

public class StatusException extends Exception {
  public StatusException(String msg) {
    super(msg);
  }
}
