/*
 * Checked exception that is created either bare or with a message.
 */
package keyserver;

public class ParseFailureException extends Exception {
  public ParseFailureException() {
  }
  

  public ParseFailureException(String msg) {
    super(msg);
  }
}
