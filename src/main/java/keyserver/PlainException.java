/*
 * Checked exception with no message, cause or extra state.
 */
package keyserver;

public class PlainException extends Exception {
  public PlainException() {
  }
}
